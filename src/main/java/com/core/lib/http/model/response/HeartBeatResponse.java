package com.core.lib.http.model.response;

/** The diamond balance after a beat of a call. */
public class HeartBeatResponse {
    private long diamondNum;

    public long getDiamondNum() {
        return diamondNum;
    }
}
