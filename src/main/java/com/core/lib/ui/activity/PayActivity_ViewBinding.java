/*
 * Binds PayActivity's views. The constructor looks up each required view by id in source, casts it
 * into the activity's field, and gives the Alipay, WeChat Pay and phone-description rows debounced
 * click listeners that forward to target.onClick. unbind can run only once: it clears target,
 * nulls the bound fields and removes the three listeners. A second call throws
 * IllegalStateException.
 */
package com.core.lib.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

/**
 * Description：<PayActivity><br>
 */

public class PayActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    private PayActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View rlAlipayView;
    private View rlWeChatPayView;
    private View ll_phone_des;

    public PayActivity_ViewBinding(PayActivity target, View source) {
        this.target = target;
        // findRequiredView fails with this description if the layout lacks the id, so a renamed id
        // breaks the activity at bind time.
        View viewRlAlipay = Utils.findRequiredView(source, R.id
                .pay_activity_rl_alipay, "field 'rlAlipay' and method 'onClick'");
        target.rlAlipay = Utils.castView(viewRlAlipay, R.id.pay_activity_rl_alipay, "field 'rlAlipay'",
                RelativeLayout.class);
        rlAlipayView = viewRlAlipay;
        // Butterknife's debouncing listener ignores further clicks until the main thread
        // re-enables it, which limits double taps that would call startPay twice.
        rlAlipayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewRlAlipay) {
                target.onClick(viewRlAlipay);
            }
        });

        View viewRlWeChatPay = Utils.findRequiredView(source, R.id
                .pay_activity_rl_wx_pay, "field 'rlWeChatPay' and method 'onClick'");
        target.rlWeChatPay = Utils.castView(viewRlWeChatPay, R.id.pay_activity_rl_wx_pay, "field 'rlWeChatPay'",
                RelativeLayout.class);
        rlWeChatPayView = viewRlWeChatPay;
        rlWeChatPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewRlWeChatPay) {
                target.onClick(viewRlWeChatPay);
            }
        });
        // The display-only views are bound without listeners.
        target.tvService = Utils.findRequiredViewAsType(source, R.id.pay_activity_tv_purchase_product, "field 'tvService'",
                TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.pay_activity_tv_purchase_money, "field 'tvMoney'",
                TextView.class);
        target.tvAliPresent = Utils.findRequiredViewAsType(source, R.id.tv_alipay_present, "field 'tvAliPresent'",
                TextView.class);
        target.tvWeixinPresent = Utils.findRequiredViewAsType(source, R.id.tv_weixin_present, "field 'tvWeixinPresent'",
                TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.wv_pay_h5, "field 'webView'",
                WebView.class);
        // The phone-description row follows the same pattern and opens PhoneFeeDesActivity through
        // onClick.
        View viewLLPhone = Utils.findRequiredView(source, R.id.ll_phone_des, "field 'll_phone_des' and method 'onClick'");
        target.ll_phone_des = Utils.castView(viewLLPhone, R.id
                .ll_phone_des, "field 'll_phone_des'", LinearLayout.class);
        ll_phone_des = viewLLPhone;
        ll_phone_des.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewLLPhone) {
                target.onClick(viewLLPhone);
            }
        });
        // The phone field is bound without a listener.
        target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'mPhoneNum'", EditText.class);
    }

    @Override
    public void unbind() {
        PayActivity target = this.target;
        // Reading target first lets a repeated unbind be detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAlipay = null;
        target.rlWeChatPay = null;
        target.tvService = null;
        target.tvMoney = null;

        // Removing the listeners stops clicks after unbind from reaching a cleared target.
        rlAlipayView.setOnClickListener(null);
        rlAlipayView = null;

        rlWeChatPayView.setOnClickListener(null);
        rlWeChatPayView = null;
        target.ll_phone_des = null;
        ll_phone_des.setOnClickListener(null);
        ll_phone_des = null;
        target.tvAliPresent = null;
        target.tvWeixinPresent = null;
        target.webView = null;
    }
}
