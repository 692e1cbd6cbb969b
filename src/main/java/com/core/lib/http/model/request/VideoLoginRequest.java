/*
 * Holds only the channel id, fixed at construction, as RoomGetRequest does for a room.
 */
package com.core.lib.http.model.request;

/** Joins the call channel roomId. */
public class VideoLoginRequest {
    private final long roomId;

    public VideoLoginRequest(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
