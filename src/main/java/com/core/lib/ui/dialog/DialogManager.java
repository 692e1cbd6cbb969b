package com.core.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.repository.PayRepository;
import com.core.lib.util.Tools;

import java.util.List;

import unnamed.R;

/** The app's dialogs. */
public class DialogManager {

    /** The recharge dialog's choice: the service, the pay type (0 Alipay, else WeChat Pay) and the dialog. */
    public interface RechargeCallback {
        void onRecharge(DictPayService service, int payTypePosition, Dialog dialog);
    }

    /**
     * Lists the server's recharge services under a pay-type choice. A tap on a service hands it
     * on; the dialog stays open until the caller closes it.
     */
    public static void showRechargeDialog(Activity activity, RechargeCallback callback) {
        PayRepository.getInstance().getRechargeServices().compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<List<DictPayService>>() {
            @Override
            public void onNext(List<DictPayService> services) {
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_recharge, null);
                RadioGroup payTypes = view.findViewById(R.id.rg_pay_type);
                LinearLayout list = view.findViewById(R.id.ll_recharge_services);
                for (DictPayService service : services) {
                    View row = LayoutInflater.from(activity).inflate(R.layout.item_pay_service, list, false);
                    ((TextView) row.findViewById(R.id.tv_service_name)).setText(service.getServiceName());
                    ((TextView) row.findViewById(R.id.tv_service_price)).setText(activity.getString(R.string.str_price_format, String.valueOf(service.getPrice())));
                    row.setOnClickListener(v -> callback.onRecharge(service, payTypes.getCheckedRadioButtonId() == R.id.rb_alipay ? 0 : 1, dialog));
                    list.addView(row);
                }
                dialog.setContentView(view);
                dialog.show();
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                Tools.showToast(errorMsg);
            }
        });
    }

    /**
     * A message with two buttons in the given text colours. The int is the icon when it is a
     * drawable, else the message's gravity.
     */
    public static void showBlindDateCommonDialog(Activity activity, String title, int iconResOrGravity, String message,
                                                 String leftText, int leftColorRes, String rightText, int rightColorRes,
                                                 CustomDialogCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        if ((iconResOrGravity >>> 24) != 0) {
            ImageView icon = view.findViewById(R.id.iv_dialog_icon);
            icon.setImageResource(iconResOrGravity);
            icon.setVisibility(View.VISIBLE);
        } else if (iconResOrGravity != Gravity.NO_GRAVITY) {
            tvMessage.setGravity(iconResOrGravity);
        }
        TextView left = view.findViewById(R.id.tv_dialog_left);
        left.setText(leftText);
        left.setTextColor(ContextCompat.getColor(activity, leftColorRes));
        left.setOnClickListener(v -> callback.onLeftButtonClick(dialog));
        TextView right = view.findViewById(R.id.tv_dialog_right);
        right.setText(rightText);
        right.setTextColor(ContextCompat.getColor(activity, rightColorRes));
        right.setOnClickListener(v -> callback.onRightButtonClick(dialog));
        dialog.setContentView(view);
        dialog.show();
    }
}
