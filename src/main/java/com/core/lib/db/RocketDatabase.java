package com.core.lib.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.core.lib.http.model.Message;

import java.util.HashMap;
import java.util.Map;

import unnamed.MessageDao;
import unnamed.MsgBoxDao;

/** The app's own store: the chat messages and the message box. */
@Database(entities = {Message.class, MsgBox.class}, version = 1, exportSchema = false)
public abstract class RocketDatabase extends RoomDatabase {
    /** Send outcomes that arrived before their message was stored, by msgTag. */
    private final Map<String, Message> earlyOutcomes = new HashMap<>();

    public abstract MessageDao messageDao();

    public abstract MsgBoxDao msgBoxDao();

    /**
     * Stores the message unless it is stored already, and files its chat in the message box,
     * marked as between friends or not.
     */
    public synchronized void updateMessage(Message message, boolean isFriends) {
        Message outcome = message.getMsgTag() == null ? null : earlyOutcomes.remove(message.getMsgTag());
        if (outcome != null) {
            message.setSendState(outcome.getSendState());
            message.setResendMessageType(outcome.getResendMessageType());
            message.setRequestJson(outcome.getRequestJson());
        }
        runInTransaction(() -> {
            if (messageDao().insert(message) == -1) {
                return;
            }
            long userId = message.isMyMsg() ? message.getRecvUserId() : message.getSendUserId();
            msgBoxDao().insert(new MsgBox(userId));
            msgBoxDao().update(userId, isFriends, message.isMyMsg() || message.getIsRead() == 1 ? 0 : 1);
        });
    }

    /**
     * Records how the send tagged msgTag ended: 0 sent, 2 failed (with the request to send
     * again). An outcome for a message not stored yet waits for updateMessage.
     */
    public synchronized void setSendState(String msgTag, int sendState, int resendMessageType, String requestJson) {
        if (messageDao().setSendState(msgTag, sendState, resendMessageType, requestJson) == 0) {
            Message outcome = new Message();
            outcome.setSendState(sendState);
            outcome.setResendMessageType(resendMessageType);
            outcome.setRequestJson(requestJson);
            earlyOutcomes.put(msgTag, outcome);
        }
    }
}
