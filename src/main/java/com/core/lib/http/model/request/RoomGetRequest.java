/*
 * Names the room to fetch by its id, fixed at construction.
 */
package com.core.lib.http.model.request;

public class RoomGetRequest {
    private final long roomId;

    public RoomGetRequest(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
