package com.core.lib.http.model.request;

/** A gift to userId costing totalPrice diamonds; source 0 is the chat, 1 a call. */
public class SendGiftRequest {
    private String userId;
    private String giftId;
    private int totalPrice;
    private boolean friends;
    private int source;

    /** For fastjson, which reads a failed request back to send it again. */
    private SendGiftRequest() {
    }

    public SendGiftRequest(String userId, String giftId, int totalPrice, boolean isFriends, int source) {
        this.userId = userId;
        this.giftId = giftId;
        this.totalPrice = totalPrice;
        this.friends = isFriends;
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public boolean isFriends() {
        return friends;
    }

    public int getSource() {
        return source;
    }
}
