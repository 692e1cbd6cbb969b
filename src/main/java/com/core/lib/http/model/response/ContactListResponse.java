package com.core.lib.http.model.response;

import com.core.lib.http.model.BaseUserView;

/** One row of the contact and application lists: the other user. */
public class ContactListResponse {
    private BaseUserView baseUser;

    public BaseUserView getBaseUser() {
        return baseUser;
    }
}
