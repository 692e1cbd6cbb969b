package com.core.lib.http.model.response;

/** The current user's account: the diamonds, the diamond rules (HTML) and the VIP days left. */
public class GetUserAccountResponse {
    private long diamonds;
    private String ruleDesc;
    private int vipDays;

    public long getDiamonds() {
        return diamonds;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public int getVipDays() {
        return vipDays;
    }
}
