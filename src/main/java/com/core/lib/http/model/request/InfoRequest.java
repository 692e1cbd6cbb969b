/*
 * Names one user, by id as a string, whose info is asked for.
 */
package com.core.lib.http.model.request;

public class InfoRequest {
    private final String userId;

    public InfoRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
