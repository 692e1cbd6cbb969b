package com.core.lib.http.model.response;

/** The token that lets the user into the call channel. */
public class JoinChannelReponse {
    private String token;

    public String getToken() {
        return token;
    }
}
