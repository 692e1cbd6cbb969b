package com.core.lib.http.model;

/** A user who joined through the current user's invitation. */
public class InviteInfo {
    private long guid;
    private String nickName;

    public long getGuid() {
        return guid;
    }

    public String getNickName() {
        return nickName;
    }
}
