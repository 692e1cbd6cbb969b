package com.core.lib.http.model.request;

/** Asks userId to become a friend, or accepts userId's request. */
public class ContactRequest {
    private final String userId;

    public ContactRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
