package com.core.lib.http.model.request;

/** The chat with userId has been read. */
public class ReadRequest {
    private final String userId;

    public ReadRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
