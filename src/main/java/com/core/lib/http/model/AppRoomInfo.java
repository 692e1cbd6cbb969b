/*
 * Holds a room's fields flat, naming the host, goddess and god only by id, while Room nests whole
 * user views for them. No setter or constructor writes any field, so they are filled only by
 * reflection.
 */
package com.core.lib.http.model;

/** A dating room as the friendship answer shows it: who hosts it and of which type. */
public class AppRoomInfo {
    private long roomId;
    private int roomType;
    private String roomName;
    private long hostId;
    private long hostGirlId;
    private long hostBoyId;
    private String hostNickName;
    private String hostIconUrl;

    public long getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getHostId() {
        return hostId;
    }

    public long getHostGirlId() {
        return hostGirlId;
    }

    public long getHostBoyId() {
        return hostBoyId;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public String getHostIconUrl() {
        return hostIconUrl;
    }
}
