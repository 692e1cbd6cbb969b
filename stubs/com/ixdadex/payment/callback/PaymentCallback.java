package com.ixdadex.payment.callback;

/** Stand-in for the payment SDK's answer to a payment (the SDK is outside code). */
public interface PaymentCallback {
    void onPaymentSuccess();

    void onPaymentFailure(int code, String message);

    void onPaymentCancel();
}
