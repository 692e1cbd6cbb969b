/*
 * Singleton holding the three contact-list queries. Each method posts its request to one endpoint
 * and parses the reply as a list of ContactListResponse rows. Nothing here subscribes or picks a
 * thread, so the caller does both.
 */
package com.core.lib.http.repository;

import com.alibaba.fastjson.TypeReference;
import com.base.lib.http.Api.ApiClient;
import com.core.lib.http.model.request.ContactListRequest;
import com.core.lib.http.model.request.ListOfMeRequest;
import com.core.lib.http.model.response.ContactListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import io.reactivex.Observable;

/** The contact list, the applications I sent and the applications sent to me, a page at a time. */
public class ContactRepository {
    private static final ContactRepository INSTANCE = new ContactRepository();
    /**
     * fastjson's anonymous TypeReference subclass keeps the generic ArrayList<ContactListResponse>
     * type, which a plain class literal can't express; all three endpoints share this one
     * instance.
     */
    private static final Type LIST = new TypeReference<ArrayList<ContactListResponse>>() {
    }.getType();

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public Observable<ArrayList<ContactListResponse>> contactList(ContactListRequest request) {
        return ApiClient.post("contact/list", request, LIST);
    }

    /**
     * Sent and received applications take the same ListOfMeRequest and differ only by endpoint.
     */
    public Observable<ArrayList<ContactListResponse>> myApplyList(ListOfMeRequest request) {
        return ApiClient.post("contact/myApplyList", request, LIST);
    }

    public Observable<ArrayList<ContactListResponse>> applyToMeList(ListOfMeRequest request) {
        return ApiClient.post("contact/applyToMeList", request, LIST);
    }
}
