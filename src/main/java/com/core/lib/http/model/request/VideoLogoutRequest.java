/*
 * Immutable request body whose only value, the room id, tells leaveChannel which call channel to
 * leave.
 */
package com.core.lib.http.model.request;

/** Leaves the call channel roomId. */
public class VideoLogoutRequest {
    private final long roomId;

    public VideoLogoutRequest(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
