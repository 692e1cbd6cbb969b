package com.core.lib.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A chat of the message box: with whom, whether as friends, and how many messages are unread. */
@Entity(tableName = "msg_box")
public class MsgBox {
    @PrimaryKey
    public long userId;
    public boolean isFriends;
    public int unread;

    public MsgBox(long userId) {
        this.userId = userId;
    }
}
