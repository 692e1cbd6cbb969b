/*
 * Holds a single count, counts, readable and writable, carried in UserDetail.
 */
package com.core.lib.http.model;

public class UserBean {
    private long counts;

    public long getCounts() {
        return counts;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }
}
