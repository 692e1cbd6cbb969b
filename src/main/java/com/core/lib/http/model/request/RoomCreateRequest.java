/*
 * Immutable body asking for a call channel. roomType uses the same 8 and 9 as
 * RefuseVideoInviteRequest's type, and userId is a long here, while several other requests send
 * user ids as strings.
 */
package com.core.lib.http.model.request;

/** A call channel of roomType (8 video, 9 voice) with userId. */
public class RoomCreateRequest {
    private final String roomName;
    private final int roomType;
    private final long userId;

    public RoomCreateRequest(String roomName, int roomType, long userId) {
        this.roomName = roomName;
        this.roomType = roomType;
        this.userId = userId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public long getUserId() {
        return userId;
    }
}
