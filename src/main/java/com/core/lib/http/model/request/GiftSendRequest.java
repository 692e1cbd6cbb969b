/*
 * Immutable body for giving a gift: to whom, which gift, how many, in which room, and of what
 * type. Unlike SendGiftRequest, it has no msgTag and no no-argument constructor, so it is not tied
 * to a local message copy.
 */
package com.core.lib.http.model.request;

/** giftNum of giftId to userId, given in room roomId; type 2: given in a call. */
public class GiftSendRequest {
    private final String userId;
    private final String giftId;
    private final int giftNum;
    private final long roomId;
    private final int type;

    public GiftSendRequest(String userId, String giftId, int giftNum, long roomId, int type) {
        this.userId = userId;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.roomId = roomId;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
}
