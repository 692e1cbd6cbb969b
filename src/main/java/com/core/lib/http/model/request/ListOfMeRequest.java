package com.core.lib.http.model.request;

/** A page of the applications, as a page of contacts is asked for. */
public class ListOfMeRequest extends ContactListRequest {

    public ListOfMeRequest(int page, int size) {
        super(page, size);
    }
}
