package com.core.lib.http.model.request;

/** Refuses the call of userId; type is the call's room type (8 video, 9 voice). */
public class RefuseVideoInviteRequest {
    private final long userId;
    private final int type;

    public RefuseVideoInviteRequest(long userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
