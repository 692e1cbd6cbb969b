package com.core.lib.http.model.response;

import com.core.lib.http.model.AppRoomInfo;
import com.core.lib.http.model.Message;

/**
 * How the signed-in user and the other user stand. friendState: 0 friends, 1 not friends,
 * 2 asked them, 3 they asked. isOnline 3: online. sendUserVIP 1: the other user is a VIP. isBlock
 * 1: the signed-in user has blocked them. message: a message to show in the chat, if any; appRoom:
 * the room the other user hosts, if any.
 */
public class FriendShipResponse {
    private int remoteUserType;
    private int sendUserVIP;
    private int isBlock;
    private int isOnline;
    private int friendState;
    private Message message;
    private AppRoomInfo appRoom;

    public int getRemoteUserType() {
        return remoteUserType;
    }

    public int getSendUserVIP() {
        return sendUserVIP;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getFriendState() {
        return friendState;
    }

    public Message getMessage() {
        return message;
    }

    public AppRoomInfo getAppRoom() {
        return appRoom;
    }
}
