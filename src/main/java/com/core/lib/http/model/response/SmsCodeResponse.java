/*
 * Answer to user/smsCode, passed on by UserRepository.sendSmsCode: a reason text and a check code,
 * either one null if absent.
 */
package com.core.lib.http.model.response;

public class SmsCodeResponse {
    private String reason;
    private String checkCode;

    public String getReason() {
        return reason;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
