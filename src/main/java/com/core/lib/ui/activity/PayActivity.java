/*
 * Shows a purchase screen for the service passed in the "dict_pay_service" intent extra, lets the
 * user pay with Alipay or WeChat Pay through PaymentManager, and decides when the payment flow
 * ends. A successful payment refreshes the account through PayViewModel, and onUserAccountResult
 * reads the VIP days it returns. That result, a VipPrivilegeEvent, or a 60-second delay on the
 * shared handler posts paymentTimeoutTask. The task reads isConfirmOrder, isShowVipPrivilege and
 * isContinueToPay (a stored "userIsVip" flag) to toast, close or stay. The phone number is
 * restored from preferences in initViews and saved back in onDestroy.
 */
package com.core.lib.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.logger.ILogger;
import com.base.lib.util.ActivityUtils;
import com.base.lib.util.BaseTools;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.StringUtils;
import com.base.lib.widget.ToolBarFragment;
import com.core.lib.MyApplication;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.http.model.response.GetUserAccountResponse;
import com.core.lib.ui.dialog.CustomDialogCallback;
import com.core.lib.ui.dialog.DialogManager;
import com.core.lib.util.Tools;
import com.ixdadex.payment.PaymentManager;
import com.ixdadex.payment.callback.PaymentCallback;
import com.ixdadex.payment.constant.PayType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResult;
import unnamed.BaseActivity;
import unnamed.LoadingDialogManager;
import unnamed.PayViewModel;
import unnamed.R;
import unnamed.VipPrivilegeDialogManager;
import unnamed.VipPrivilegeEvent;

/**
 * Description： 支付购买
 */
public class PayActivity extends BaseActivity {
    /**
     * The views below are assigned by PayActivity_ViewBinding, which also routes clicks on the
     * Alipay, WeChat and phone-description rows to onClick.
     */
    @BindView(R.id.pay_activity_rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.pay_activity_rl_wx_pay)
    RelativeLayout rlWeChatPay;
    @BindView(R.id.pay_activity_tv_purchase_product)
    TextView tvService;
    @BindView(R.id.pay_activity_tv_purchase_money)
    TextView tvMoney;
    @BindView(R.id.tv_alipay_present)
    TextView tvAliPresent;
    @BindView(R.id.tv_weixin_present)
    TextView tvWeixinPresent;
    @BindView(R.id.wv_pay_h5)
    WebView webView;
    /**
     * Prefilled from the "mobile_charge_phone_num" preference and written back in onDestroy, in
     * both cases only when Tools.isMobileNO accepts the number.
     */
    @BindView(R.id.et_input_phone)
    EditText mPhoneNum;
    @BindView(R.id.ll_phone_des)
    LinearLayout ll_phone_des;
    /**
     * Read from the intent extra in initViews. When it is null, the labels and discount texts stay
     * empty and startPay does nothing.
     */
    private DictPayService payService;
    /** 服务名称 */
    private String serviceName;
    /** 实际支付价格 */
    private String priceText;

    /** 支付类型 */
    private PayType payType;
    /** 是否已经确认订单，成功之后返回的是true */
    private boolean isConfirmOrder = false;
    /** 是否显示VIP特权说明 */
    private boolean isShowVipPrivilege = false;
    /** 是否已经是VIP用户（续费） */
    private boolean isContinueToPay = false;
    /**
     * Created on the first startPay call. The timeout, the account result and the privilege dialog
     * all post paymentTimeoutTask to it.
     */
    private Handler handler;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public final boolean hasToolBar() {
        return true;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        ToolBarFragment toolBarFragment = (ToolBarFragment) this.getSupportFragmentManager()
            .findFragmentById(R.id.tool_bar_vip);
        toolBarFragment.setTitle(R.string.payment_order_title);
        toolBarFragment.setLeftIcon(R.drawable.back_black, this::onBackClicked);
        if (getIntent() != null) {
            // A missing extra leaves payService null.
            payService = (DictPayService) getIntent().getSerializableExtra("dict_pay_service");
        }
        String phoneStr = PreferencesTools.getInstance().getString("mobile_charge_phone_num");
        if (!TextUtils.isEmpty(phoneStr) && Tools.isMobileNO(phoneStr)) {
            mPhoneNum.setText(phoneStr);
        }
        //获取支付配置信息
        ConfigResponse configResponse = Tools.getConfig();
        // Both discount texts come only from payService, so with no service both discount labels
        // are hidden below.
        String alipayDescribe = payService != null ? payService.getServiceDescSix() : null;// 支付宝优惠
        String wxpayDescribe = payService != null ? payService.getServiceDescSeven() : null;// 微信支付优惠
        if (payService != null) {
            serviceName = payService.getServiceName();// 服务名称
            priceText = String.valueOf(payService.getPrice());// 实际支付价格
        }
        //处理支付方法支付开关问题
        if (configResponse.getAlipaySwitch() != -1) {
            // Only the value -1 hides a payment row; any other switch value, 0 included, shows it.
            rlAlipay.setVisibility(View.VISIBLE);
        } else {
            rlAlipay.setVisibility(View.GONE);
        }
        if (configResponse.getWeixinpaySwitch() != -1) {
            rlWeChatPay.setVisibility(View.VISIBLE);
        } else {
            rlWeChatPay.setVisibility(View.GONE);
        }
        if (ILogger.DEBUG) {
            ILogger.e("支付开关：支付宝->" + configResponse.getAlipaySwitch() + ", 微信->" + configResponse.getWeixinpaySwitch());
            ILogger.e("支付开关：支付宝->" + alipayDescribe + ", 微信->" + wxpayDescribe);
        }
        //设置支付界面优惠文字描述
        if (!StringUtils.isEmptyFinally(alipayDescribe)) {
            tvAliPresent.setVisibility(View.VISIBLE);
            tvAliPresent.setText(alipayDescribe);
        } else {
            tvAliPresent.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyFinally(wxpayDescribe)) {
            tvWeixinPresent.setVisibility(View.VISIBLE);
            tvWeixinPresent.setText(wxpayDescribe);
        } else {
            tvWeixinPresent.setVisibility(View.GONE);
        }
        //配置界面文字信息
        tvService.setText(TextUtils.isEmpty(serviceName) ? "" : Html.fromHtml(serviceName));
        // Names and prices go through Html.fromHtml so they may carry markup; an empty or null
        // value gives an empty label.
        tvMoney.setText(TextUtils.isEmpty(priceText) ? "" : Html.fromHtml(priceText));

        // 此处标记支付界面是否显示
        MyApplication.isPaymentWidgetShowing = true;
        // 如果用户已经是VIP，只弹出支付成功
        isContinueToPay = PreferencesTools.getInstance().getBoolean("userIsVip", false);
    }

    /**
     * Both payment rows set payType before calling startPay, because startPay passes it to
     * PaymentManager.
     */
    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_phone_des) {// 跳转到充话费说明界面
            startActivity(new Intent(PayActivity.this, PhoneFeeDesActivity.class));
        } else if (id == R.id.pay_activity_rl_wx_pay) {// Click WeChatPay
            payType = PayType.WXPAY;
            startPay();
        } else if (id == R.id.pay_activity_rl_alipay) {// Click AliPay
            payType = PayType.ALIPAY;
            startPay();
        }
    }

    /** 拉取支付 */
    private void startPay() {
        // Without a service no loading dialog or timer is started.
        if (payService == null) {
            return;
        }
        // 显示加载条
        LoadingDialogManager.getInstance().show(mContext.getString(R.string.str_confirm_order), getSupportFragmentManager());
        // 超时未确认
        if (handler == null) {
            // The first attempt creates the handler. Later attempts reuse it and drop any pending
            // task, so repeated taps keep only one 60-second countdown.
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        // If nothing confirms the order within 60000 ms (60 s), the task runs with isConfirmOrder
        // false and reports failure. A payment that fails or is cancelled drops it: the user stays.
        handler.postDelayed(paymentTimeoutTask, 60000);
        // Each attempt starts unconfirmed; only onUserAccountResult or showPrivilegeDialog set
        // this to true.
        isConfirmOrder = false;
        //支付或者前往支付（拉支付）
        PaymentManager.pay(this, payType, payService.getServiceId(), new PaymentCallback() {
            @Override
            public void onPaymentSuccess() {
                // Success does not end the flow here: the loading dialog and the timeout stay
                // until the refreshed account or the privilege event posts paymentTimeoutTask.
                PayViewModel payViewModel = ViewModelProviders.of(PayActivity.this)
                    .get(PayViewModel.class);
                // 支付成功，刷新用户账户信息
                payViewModel.refreshUserAccount();
                payViewModel.getUserAccountData().observe(PayActivity.this, PayActivity.this::onUserAccountResult);
            }

            @Override
            public void onPaymentFailure(int code, String data) {
                handler.removeCallbacksAndMessages(null);
                LoadingDialogManager.getInstance().dismiss();
                // The failure text from the payment library is shown as is; the code is not read.
                Tools.showToast(data);
            }

            @Override
            public void onPaymentCancel() {
                handler.removeCallbacksAndMessages(null);
                LoadingDialogManager.getInstance().dismiss();
                Tools.showToast(getString(R.string.pay_cancel));
            }
        });
    }

    /** 处理开通VIP后返回的数据 */
    private void onUserAccountResult(ApiResult apiResult) {
        // Status 2 carries the account response; 3 and 4 are treated as failed fetches.
        switch (apiResult.status) {
            case 2:
                // 请求成功，刷新用户信息
                GetUserAccountResponse getUserAccountResponse = (GetUserAccountResponse) apiResult.data;
                // A null response changes nothing, and the pending timeout still decides the
                // outcome.
                if (getUserAccountResponse != null) {
                    int vipDays = getUserAccountResponse.getVipDays();
                    if (ILogger.DEBUG) {
                        ILogger.d("getUserAccount setCurrentUser vipDays " + vipDays + ", isContinueToPay " + isContinueToPay);
                    }
                    // A positive day count or exactly -1 counts as confirmed. For example, 30 or
                    // -1 sets isConfirmOrder, while 0 or -2 leaves it false.
                    if (vipDays > 0 || vipDays == -1) {
                        // 支付成功的标志
                        isConfirmOrder = true;
                        // The cached user is updated only when one exists.
                        UserDetail userDetail = MyApplication.getInstance().getCurrentUser();
                        if (userDetail != null) {
                            userDetail.setVipDays(vipDays);
                            MyApplication.getInstance().setCurrentUser(userDetail);
                        }
                    }
                    // Renewing users never get the privilege dialog, so for them this result ends
                    // the flow at once. Other users wait for the privilege event or the timeout.
                    if (isContinueToPay) {
                        // 通知支付流程结束
                        handler.removeCallbacksAndMessages(null);
                        handler.post(paymentTimeoutTask);
                    }
                }
                break;
            // 拉取用户信息失败
            case 3:
            // A failed fetch for a renewing user posts the task with isConfirmOrder still false,
            // which reports failure and closes the screen. Any other status is ignored.
            case 4:
                if (ILogger.DEBUG) {
                    ILogger.e("setCurrentUser 支付成功，但获取VIP天数失败 " + isContinueToPay);
                }
                if (isContinueToPay) {
                    // 通知支付流程结束
                    handler.removeCallbacksAndMessages(null);
                    handler.post(paymentTimeoutTask);
                }
                break;
        }
    }

    /** 支付流程结束处理（超时或已确认） */
    private Runnable paymentTimeoutTask = () -> {
        // Has three outcomes. Confirmed with the privilege dialog shown: dismiss the loading
        // dialog, toast success and stay. Confirmed without it: toast success and close this
        // screen and VipActivity. Not confirmed (timeout or failed fetch): failure toast and close
        // both.
        if (ILogger.DEBUG) {
            ILogger.e("setCurrentUser isConfirmOrder " + isConfirmOrder + ", isShowVipPrivilege " + isShowVipPrivilege + ", isContinueToPay " + isContinueToPay);
        }
        if (isConfirmOrder && isShowVipPrivilege) {// 开通成功，显示开通特权的时候支付成功
            LoadingDialogManager.getInstance().dismiss();
            BaseTools.showToast(R.string.pay_success);
        } else if (isConfirmOrder && !isShowVipPrivilege) {
            BaseTools.showToast(R.string.pay_success);
            finish();
            ActivityUtils.finishActivity(VipActivity.class);
            LoadingDialogManager.getInstance().dismiss();
        } else {
            Tools.showToast(mContext.getString(R.string.str_open_service_failure));
            finish();
            ActivityUtils.finishActivity(VipActivity.class);
            LoadingDialogManager.getInstance().dismiss();
        }
        // Clears anything still queued so the task cannot run a second time.
        handler.removeCallbacksAndMessages(null);
    };

    @Override
    public void onDestroy() {
        // 此处标记支付界面是否显示
        MyApplication.isPaymentWidgetShowing = false;
        super.onDestroy();
        // Dropping queued tasks keeps the timeout from calling finish or showing toasts after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // No phone number is saved when the field is null.
        if (mPhoneNum == null) return;
        String phone = mPhoneNum.getText().toString();
        // An empty or invalid entry keeps the previously stored number.
        if (!TextUtils.isEmpty(phone) && Tools.isMobileNO(phone)) {
            PreferencesTools.getInstance().putString("mobile_charge_phone_num", phone);
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar back icon ask for confirmation instead of closing
        // right away.
        showLeaveDialog();
    }

    private void onBackClicked(View view) {
        showLeaveDialog();
    }

    /** 显示界面离开弹窗 */
    private void showLeaveDialog() {
        // The left button ("leave") closes the screen; the right button ("continue paying") only
        // dismisses the dialog.
        DialogManager.showBlindDateCommonDialog(this,
            null,
            Gravity.NO_GRAVITY,
            getResources().getString(R.string.str_payment_soon_possible),
            getResources().getString(R.string.str_leave), R.color.white,
            getResources().getString(R.string.str_continue_pay), R.color.vip_yellow,
            new CustomDialogCallback() {
                @Override
                public void onLeftButtonClick(Dialog dialog) {
                    dialog.cancel();
                    finish();
                }

                @Override
                public void onRightButtonClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
    }

    /**
     * 收到开通VIP特权说明通知，非续费用户在本界面展示特权说明弹窗
     *
     * @param event 开通VIP成功后发出的特权说明弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVipPrivilegeDialog(VipPrivilegeEvent event) {
        // Called on the main thread because of ThreadMode.MAIN.
        if (ILogger.DEBUG) {
            ILogger.d("收到购买通知特权说明是否展示isContinueToPay " + isContinueToPay);
        }
        if (!isContinueToPay) {
            // Posting to the decor view runs the dialog later on the UI thread instead of inside
            // the event delivery.
            getWindow().getDecorView().post(this::showPrivilegeDialog);
        } else {
            // 续费用户不展示特权说明
            if (ILogger.DEBUG) {
                ILogger.d("续费用户收到购买通知不展示特权说明");
            }
        }
    }

    /** 显示特权弹窗提示 */
    private void showPrivilegeDialog() {
        // Showing the dialog counts as confirmation. The task then only dismisses the loading
        // dialog and toasts, so the screen stays open under the dialog.
        VipPrivilegeDialogManager.getInstance().show(getSupportFragmentManager(), "vipPrivilegeDialog");
        isConfirmOrder = true;
        isShowVipPrivilege = true;
        // Without a handler no payment was started here, so the flags are set but no task runs.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(paymentTimeoutTask);
        }
    }
}
