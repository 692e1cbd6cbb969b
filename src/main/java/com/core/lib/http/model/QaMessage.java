package com.core.lib.http.model;

import java.util.List;

/** A question message's content (JSON): the question and the answers offered. */
public class QaMessage {
    private String questionContent;
    private List<QaAnswer> answers;

    public String getQuestionContent() {
        return questionContent;
    }

    public List<QaAnswer> getAnswers() {
        return answers;
    }
}
