package com.ixdadex.payment;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.ixdadex.payment.callback.PaymentCallback;
import com.ixdadex.payment.constant.PayType;

/**
 * Stand-in for the payment SDK (outside code; no Alipay or WeChat Pay here): every payment answers
 * unpaid, unless a test has called setNextPaymentPaid(true). That next payment is then paid: like a
 * payment provider, it sends the backend stand-in the pay notice for the user and the service, so
 * the account changes, and then answers success.
 */
public class PaymentManager {
    private static boolean nextPaymentPaid;

    /** For tests only: the next payment goes through. */
    public static void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    public static void pay(Activity activity, PayType payType, long serviceId, PaymentCallback callback) {
        if (!nextPaymentPaid) {
            callback.onPaymentFailure(-1, "支付未完成");
            return;
        }
        nextPaymentPaid = false;
        JSONObject notice = new JSONObject();
        notice.put("serviceId", serviceId);
        ApiClient.post("pay/notify", notice, Object.class).compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<Object>() {
            @Override
            public void onNext(Object result) {
                callback.onPaymentSuccess();
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                callback.onPaymentFailure(-1, errorMsg);
            }
        });
    }
}
