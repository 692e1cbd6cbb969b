package com.core.lib.http.model.request;

import java.util.UUID;

/** A text message to userId. Its msgTag ties it to the local copy of the message. */
public class SendTextRequest {
    private String userId;
    private String content;
    private boolean friends;
    private String msgTag;

    /** For fastjson, which reads a failed request back to send it again. */
    private SendTextRequest() {
    }

    public SendTextRequest(String userId, String content, boolean isFriends) {
        this.userId = userId;
        this.content = content;
        this.friends = isFriends;
        this.msgTag = UUID.randomUUID().toString();
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public boolean isFriends() {
        return friends;
    }

    public String getMsgTag() {
        return msgTag;
    }
}
