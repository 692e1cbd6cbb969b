/*
 * Names the mobile number a check code is asked for; MobileRequest then carries both.
 */
package com.core.lib.http.model.request;

public class SmsCodeRequest {
    private final String mobile;

    public SmsCodeRequest(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
