package com.core.lib.http.model.request;

import java.util.UUID;

/** The answer chosen for a question of userId. Its msgTag ties it to the local copy. */
public class QAAnswerRequest {
    private long answerId;
    private String content;
    private long userId;
    private String msgTag;

    /** For fastjson, which reads a failed request back to send it again. */
    private QAAnswerRequest() {
    }

    public QAAnswerRequest(long answerId, String content, long userId) {
        this.answerId = answerId;
        this.content = content;
        this.userId = userId;
        this.msgTag = UUID.randomUUID().toString();
    }

    public long getAnswerId() {
        return answerId;
    }

    public String getContent() {
        return content;
    }

    public long getUserId() {
        return userId;
    }

    public String getMsgTag() {
        return msgTag;
    }
}
