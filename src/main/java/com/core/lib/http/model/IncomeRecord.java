package com.core.lib.http.model;

/** One income of the current user: what it was for, the diamonds and when. */
public class IncomeRecord {
    private String title;
    private long diamonds;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public String getCreateTime() {
        return createTime;
    }
}
