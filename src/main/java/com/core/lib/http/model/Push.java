package com.core.lib.http.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A tapped push as the home page receives it. type: 19 dating room, 20 private message, 21 the
 * private messages page, 24 the recommend page, 26 a new dynamic; message holds the sender.
 */
public class Push implements Serializable {
    private int type;
    private Message message;
    private String recall;
    private long roomId;
    private HashMap<String, String> ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setRecall(String recall) {
        this.recall = recall;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public HashMap<String, String> getExt() {
        return ext;
    }

    public void setExt(HashMap<String, String> ext) {
        this.ext = ext;
    }
}
