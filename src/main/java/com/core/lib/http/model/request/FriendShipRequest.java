package com.core.lib.http.model.request;

/** Asks how the signed-in user and userId stand; type 1 is the chat's question. */
public class FriendShipRequest {
    private final String userId;
    private final int type;

    public FriendShipRequest(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
