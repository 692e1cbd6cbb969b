/*
 * Carries a real name and an ID card number for an identity check. Both are fixed at construction
 * and read back only through getters.
 */
package com.core.lib.http.model.request;

public class IdentityCheckRequest {
    private final String realName;
    private final String idCard;

    public IdentityCheckRequest(String realName, String idCard) {
        this.realName = realName;
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
