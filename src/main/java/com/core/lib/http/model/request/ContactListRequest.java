/*
 * A page request for contacts, with the page number and its size fixed at construction.
 * ListOfMeRequest reuses it for applications.
 */
package com.core.lib.http.model.request;

public class ContactListRequest {
    private final int page;
    private final int size;

    public ContactListRequest(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }
}
