/*
 * One read-only answer offered under a question; QaMessage holds a list of them.
 */
package com.core.lib.http.model;

public class QaAnswer {
    private String answerId;
    private String content;

    public String getAnswerId() {
        return answerId;
    }

    public String getContent() {
        return content;
    }
}
