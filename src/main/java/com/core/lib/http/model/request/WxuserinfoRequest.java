/*
 * Immutable request body carrying the code that getWxUserInfo posts to user/wxUserInfo.
 */
package com.core.lib.http.model.request;

public class WxuserinfoRequest {
    private final String code;

    public WxuserinfoRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
