/*
 * Pairs a mobile number with its check code, as SmsCodeRequest asks for one; both are fixed at
 * construction.
 */
package com.core.lib.http.model.request;

public class MobileRequest {
    private final String mobile;
    private final String checkCode;

    public MobileRequest(String mobile, String checkCode) {
        this.mobile = mobile;
        this.checkCode = checkCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
