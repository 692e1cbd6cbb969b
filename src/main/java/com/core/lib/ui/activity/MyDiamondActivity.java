/*
 * Shows the user's diamond balance and lets them top it up. The balance is first drawn from the
 * cached current user, then refreshed through PayViewModel.getAccountInfo, which also supplies the
 * rule text. A recharge picks a service and pay type in a dialog and pays through PaymentManager.
 * On success it reloads the account info with that dialog passed along, so the dialog closes with
 * a success toast only after the refresh reports back.
 */
package com.core.lib.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.logger.ILogger;
import com.base.lib.util.BaseTools;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.StringUtils;
import com.base.lib.widget.ToolBarFragment;
import com.core.lib.MyApplication;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.UserBase;
import com.core.lib.http.model.UserBean;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.response.GetUserAccountResponse;
import com.core.lib.ui.dialog.DialogManager;
import com.core.lib.util.Tools;
import com.ixdadex.payment.PaymentManager;
import com.ixdadex.payment.callback.PaymentCallback;
import com.ixdadex.payment.constant.PayType;

import unnamed.ApiResult;
import unnamed.CoreBaseActivity;
import unnamed.LoadingDialogManager;
import unnamed.PayViewModel;
import unnamed.R;

public class MyDiamondActivity extends CoreBaseActivity {
    /**
     * 我的钻石
     */
    @BindView(R.id.tv_my_diamond)
    TextView tvMyDiamond;
    /**
     * 钻石获取、使用规则说明
     */
    @BindView(R.id.tv_diamond_desc)
    TextView tvDiamondDesc;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_diamond;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        ToolBarFragment toolbarFragment =
                (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_my_diamond);
        toolbarFragment.setTitle(R.string.str_my_diamond);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> {
            onBackClick(view);
        });

        // userDetail may be null; in that case neither the button nor the cached balance is shown,
        // and only the server load runs.
        final UserDetail userDetail = MyApplication.getInstance().getCurrentUser();
        UserBase userBase = userDetail == null ? null : userDetail.getUserBase();
        if (userBase != null) {
            int userType = userBase.getUserType();
            // The expenditure-details button needs both conditions: the stored "currentGender" is
            // 0 (also the default when unset) and userType is not 2. For example, gender 0 with
            // userType 2 shows no button.
            int currentGender = PreferencesTools.getInstance().getInt("currentGender", 0);
            // 显示消费明细按钮
            if (currentGender == 0 && userType != 2) {
                toolbarFragment.setRightButton(R.string.str_expenditure_details, view -> onExpenditureDetailsClick(view));
            }
        }

        UserBean userBean = userDetail == null ? null : userDetail.getUserBean();
        if (userBean != null) {
            // 显示我的钻石数量
            showDiamondCount(userBean.getCounts());
        }

        // A null dialog means this first load shows no payment toast and closes nothing.
        loadAccountInfo(null);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onExpenditureDetailsClick(View view) {
        Intent intent = new Intent(mContext, ExpenditureDetailsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_my_diamond_recharge)
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_my_diamond_recharge) {
            // 充值钻石
            DialogManager.showRechargeDialog(this, (service, selectedPayTypePosition, dialog) -> {
                startRechargePayment(service, selectedPayTypePosition, dialog);
            });
        }
    }

    private void startRechargePayment(DictPayService service,
                                      int selectedPayTypePosition,
                                      Dialog dialog) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager());
        // Pay type position 0 maps to Alipay and any other position to WeChat Pay.
        PaymentManager.pay(this, selectedPayTypePosition == 0 ? PayType.ALIPAY : PayType.WXPAY, service.getServiceId(), new PaymentCallback() {
            @Override
            public final void onPaymentSuccess() {
                LoadingDialogManager.getInstance().dismiss();

                loadAccountInfo(dialog);
            }

            @Override
            public final void onPaymentFailure(int errorCode, String message) {
                // Failure only toasts the message; the recharge dialog stays open.
                LoadingDialogManager.getInstance().dismiss();
                Tools.showToast(message);
            }

            @Override
            public final void onPaymentCancel() {
                LoadingDialogManager.getInstance().dismiss();
                Tools.showToast(R.string.str_recharge_cancel);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 调接口获取最新的钻石数量，并显示
     */
    private void loadAccountInfo(Dialog dialog) {
        // ViewModelProviders returns the same PayViewModel for this activity on every call, but
        // init() and a new observer still run on each load.
        PayViewModel viewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        viewModel.init();
        viewModel.getAccountInfo().observe(this, apiResult -> {
            handleDiamondInfoResult(dialog, apiResult);
        });
    }

    /**
     * The balance is redrawn from the current user on every status before the switch, so it
     * follows that cached value. Status 3 still confirms the payment with a toast and closes the
     * dialog, since only the refresh failed. Status 2 also fills the rule text when it is
     * non-empty.
     */
    private void handleDiamondInfoResult(Dialog dialog, ApiResult apiResult) {
        UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
        UserBean currentUserBean = currentUser == null ? null : currentUser.getUserBean();
        if (currentUserBean != null) {
            long diamond = currentUserBean.getCounts();
            if (tvMyDiamond != null) {
                // 显示钻石数量
                showDiamondCount(diamond);
            }
        }

        switch (apiResult.status) {
            case 3: // 失败
                if (ILogger.DEBUG) {
                    ILogger.e("支付成功，但获取钻石数量失败");
                }
                if (dialog != null) {
                    BaseTools.showToast(R.string.pay_success);
                    dialog.dismiss();
                }
                break;
            case 2: // 成功
                // 我的账户对象
                GetUserAccountResponse response = (GetUserAccountResponse) apiResult.data;
                // 提示语
                String ruleDesc = response.getRuleDesc();
                if (!StringUtils.isEmpty(ruleDesc) && tvDiamondDesc != null) {
                    tvDiamondDesc.setText(Html.fromHtml(ruleDesc));
                }

                if (dialog != null) {
                    BaseTools.showToast(R.string.pay_success);
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * 显示钻石数量
     *
     * @param diamond 钻石数量
     */
    private void showDiamondCount(long diamond) {
        if (tvMyDiamond != null) {
            // One million or more drops the text size from 50 to 40: 999999 shows at 50, while
            // 1000000 shows at 40.
            if (diamond >= 1000000L) {
                tvMyDiamond.setTextSize(40F);
            } else {
                tvMyDiamond.setTextSize(50F);
            }
            tvMyDiamond.setText(String.valueOf(diamond));
        }
    }

}
