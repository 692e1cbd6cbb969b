package com.core.lib.http.model.request;

/** A beat of the call in channel roomId with the anchor anchorId. */
public class HeartBeatRequest {
    private final long roomId;
    private final long anchorId;

    public HeartBeatRequest(long roomId, long anchorId) {
        this.roomId = roomId;
        this.anchorId = anchorId;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getAnchorId() {
        return anchorId;
    }
}
