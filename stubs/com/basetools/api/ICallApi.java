package com.basetools.api;

import android.content.Context;

import com.basetools.task.AbstractCreateChannelFailureTask;
import com.basetools.task.AbstractCreateChannelSuccessTask;
import com.basetools.task.AbstractHeartbeatFailureTask;
import com.basetools.task.AbstractHeartbeatSuccessTask;
import com.basetools.task.AbstractJoinChannelFailureTask;
import com.basetools.task.AbstractJoinChannelSuccessTask;
import com.basetools.task.IBaseTask;

/**
 * Stand-in for the call plug-in's API (outside code, not part of this project): what the plug-in
 * asks of the app's server side, reduced to the members the app implements.
 */
public interface ICallApi {

    void joinChannel(String channel, AbstractJoinChannelSuccessTask successTask, AbstractJoinChannelFailureTask failureTask);

    void leaveChannel(String channel, IBaseTask successTask, IBaseTask failureTask);

    void heartBeat(String channel, long anchorId, AbstractHeartbeatSuccessTask successTask, AbstractHeartbeatFailureTask failureTask);

    void refuseCall(long anchorId, int type, IBaseTask successTask, IBaseTask failureTask);

    void createChannel(int type, long hostId, AbstractCreateChannelSuccessTask successTask, AbstractCreateChannelFailureTask failureTask);

    void giveGift(Context context, long receivedId, long fromRoomId, String giftId, int giftNum);

    void logMonitoring(String eventId);

    void sendPrivateMessage(String hostId, String nickName, String iconUrl, String content);
}
