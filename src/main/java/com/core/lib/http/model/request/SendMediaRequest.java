package com.core.lib.http.model.request;

import java.util.UUID;

/**
 * A voice (type 3, with its seconds) or picture (type 1) message to userId. fileImgUrl is the
 * local file, which MessageRepository uploads with the request. Its msgTag ties it to the local
 * copy of the message.
 */
public class SendMediaRequest {
    private String userId;
    private int type;
    private long audioSecond;
    private String fileImgUrl;
    private boolean friends;
    private String msgTag;

    /** For fastjson, which reads a failed request back to send it again. */
    private SendMediaRequest() {
    }

    public SendMediaRequest(String userId, int type, long audioSecond, String fileImgUrl, boolean isFriends) {
        init(userId, type, audioSecond, fileImgUrl, isFriends, UUID.randomUUID().toString());
    }

    public void init(String userId, int type, long audioSecond, String fileImgUrl, boolean isFriends, String msgTag) {
        this.userId = userId;
        this.type = type;
        this.audioSecond = audioSecond;
        this.fileImgUrl = fileImgUrl;
        this.friends = isFriends;
        this.msgTag = msgTag;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public long getAudioSecond() {
        return audioSecond;
    }

    public String getFileImgUrl() {
        return fileImgUrl;
    }

    public boolean isFriends() {
        return friends;
    }

    public String getMsgTag() {
        return msgTag;
    }
}
