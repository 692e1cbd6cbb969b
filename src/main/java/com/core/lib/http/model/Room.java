package com.core.lib.http.model;

/** A dating room: its host, the goddess and the god on its seats (each may be missing). */
public class Room {
    private long roomId;
    private int roomType;
    private String roomName;
    private BaseUserView host;
    private BaseUserView hostGirl;
    private BaseUserView hostBoy;

    public long getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public BaseUserView getHost() {
        return host;
    }

    public BaseUserView getHostGirl() {
        return hostGirl;
    }

    public BaseUserView getHostBoy() {
        return hostBoy;
    }
}
