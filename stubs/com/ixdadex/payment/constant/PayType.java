package com.ixdadex.payment.constant;

/** Stand-in for the payment SDK's pay types (the SDK is outside code). */
public enum PayType {
    ALIPAY, WXPAY
}
