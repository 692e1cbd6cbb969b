/*
 * Wraps the room, trade and message repositories so the call plugin can join, leave, create and
 * keep alive call channels, refuse invites, send gifts and send private messages. Each operation
 * builds a request and passes an ApiObserver. In onNext or onErrorResolved, the observer runs the
 * caller's matching task only if that task is non-null. Join, create and gift errors may first
 * show a toast. They then go through isVipOrBalanceNotEnoughError, which can open a full-screen
 * prompt instead of reporting failure. Heartbeats write the diamond balance to preferences under
 * "diamondBalance" and private messages read "userIsVip", the same keys CallServiceImpl reads.
 */
package com.ixdadex.callplugin.callapi;

import android.content.Context;
import android.content.Intent;

import com.base.lib.http.Api.ApiException;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.Api.ApiResponse;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.ResourceHelper;
import com.basetools.api.ICallApi;
import com.basetools.task.AbstractCreateChannelFailureTask;
import com.basetools.task.AbstractCreateChannelSuccessTask;
import com.basetools.task.AbstractHeartbeatFailureTask;
import com.basetools.task.AbstractHeartbeatSuccessTask;
import com.basetools.task.AbstractJoinChannelFailureTask;
import com.basetools.task.AbstractJoinChannelSuccessTask;
import com.basetools.task.IBaseTask;
import com.core.lib.MyApplication;
import com.core.lib.http.model.request.GiftSendRequest;
import com.core.lib.http.model.request.HeartBeatRequest;
import com.core.lib.http.model.request.RefuseVideoInviteRequest;
import com.core.lib.http.model.request.RoomCreateRequest;
import com.core.lib.http.model.request.SendTextRequest;
import com.core.lib.http.model.request.VideoLoginRequest;
import com.core.lib.http.model.request.VideoLogoutRequest;
import com.core.lib.http.model.response.HeartBeatResponse;
import com.core.lib.http.model.response.JoinChannelReponse;
import com.core.lib.http.repository.MessageRepository;
import com.core.lib.http.repository.RoomRepository;
import com.core.lib.http.repository.TradeRepository;
import com.core.lib.ui.activity.DialogManagerActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.util.LogMonitoringUtil;
import com.core.lib.util.Tools;

import unnamed.R;

public class CallApiImpl implements ICallApi {

    @Override
    public void joinChannel(String channel, AbstractJoinChannelSuccessTask successTask, AbstractJoinChannelFailureTask failureTask) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric channel before any
        // request is made, so callers must pass the numeric channel id as text.
        RoomRepository.getInstance().joinChannel(new VideoLoginRequest(Long.valueOf(channel)), new ApiObserver<JoinChannelReponse>() {

            @Override
            public void onNext(JoinChannelReponse response) {
                if (successTask != null) {
                    // Only the token from the join response reaches the success task.
                    successTask.run(response.getToken());
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // The toast appears only when filterError accepts the error; the failure handling
                // below runs either way.
                if (ApiResponse.ApiResponseError.filterError(e, errorMsg)) {
                    Tools.showToast(errorMsg);
                }
                // If the error opened a prompt screen (ApiException code 1100 or 1304), the
                // failure task is skipped. For example, code 1304 opens VipActivity and returns
                // here, so the caller is never told the join failed.
                if (isVipOrBalanceNotEnoughError(e)) {
                    return;
                }
                if (failureTask != null) {
                    failureTask.run();
                }
            }
        });
    }

    @Override
    public void leaveChannel(String channel, IBaseTask successTask, IBaseTask failureTask) {
        // The same numeric-text rule for the channel applies here. Leave errors show no toast and
        // are reported only through the failure task.
        RoomRepository.getInstance().leaveChannel(new VideoLogoutRequest(Long.valueOf(channel)), new ApiObserver<String>() {
            @Override
            public void onNext(String s) {
                if (successTask != null) {
                    successTask.run();
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                if (failureTask != null) {
                    failureTask.run();
                }
            }
        });
    }

    @Override
    public void heartBeat(String channel, long anchorId, AbstractHeartbeatSuccessTask successTask, AbstractHeartbeatFailureTask failureTask) {
        RoomRepository.getInstance().callHeartBeat(new HeartBeatRequest(Long.valueOf(channel), anchorId), new ApiObserver<HeartBeatResponse>() {
            @Override
            public void onNext(HeartBeatResponse heartBeatResponse) {
                super.onNext(heartBeatResponse);
                // The balance is stored as an int through a narrowing cast, and
                // CallServiceImpl.getDiamondBalance reads this key back.
                PreferencesTools.getInstance().putInt("diamondBalance", (int) heartBeatResponse.getDiamondNum());
                if (successTask != null) {
                    // The task still receives the full long value rather than the narrowed int
                    // stored above.
                    successTask.run(heartBeatResponse.getDiamondNum());
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // Heartbeat errors skip the prompt-screen check, so the failure task runs for
                // every error.
                if (ApiResponse.ApiResponseError.filterError(e, errorMsg)) {
                    Tools.showToast(errorMsg);
                }
                if (failureTask != null) {
                    failureTask.run();
                }
            }
        });
    }

    @Override
    public void refuseCall(long anchorId, int type, IBaseTask successTask, IBaseTask failureTask) {
        RoomRepository.getInstance().refuseCallInvite(new RefuseVideoInviteRequest(anchorId, type), new ApiObserver<String>() {

            @Override
            public void onNext(String responseValue) {
                super.onNext(responseValue);
                if (successTask != null) {
                    successTask.run();
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                if (failureTask != null) {
                    failureTask.run();
                }
            }
        });
    }

    @Override
    public void createChannel(int type, long hostId, AbstractCreateChannelSuccessTask successTask, AbstractCreateChannelFailureTask failureTask) {
        // The body of a successful response is the new channel, handed as a string to the success
        // task.
        RoomRepository.getInstance().createCallChannel(new RoomCreateRequest("", type, hostId), new ApiObserver<String>() {
            @Override
            public void onNext(String channel) {
                if (successTask != null) {
                    successTask.run(channel);
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                if (ApiResponse.ApiResponseError.filterError(e, errorMsg)) {
                    Tools.showToast(errorMsg);
                }
                // As in joinChannel, codes 1100 and 1304 open a screen and suppress the failure
                // task.
                if (isVipOrBalanceNotEnoughError(e)) {
                    return;
                }
                if (failureTask != null) {
                    failureTask.run();
                }
            }
        });
    }

    @Override
    public void giveGift(Context context, long receivedId, long fromRoomId, String giftId, int giftNum) {
        // The receiver id is sent as text. There is no caller callback, so outcomes surface only
        // as toasts or a prompt screen.
        TradeRepository.getInstance().send(new GiftSendRequest(String.valueOf(receivedId), giftId, giftNum, fromRoomId, 2), new ApiObserver<Object>() {
            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                if (ApiResponse.ApiResponseError.filterError(e, errorMsg)) {
                    Tools.showToast(errorMsg);
                }
                // The return value is ignored; the call is made only so that codes 1100 and 1304
                // still open their screens.
                isVipOrBalanceNotEnoughError(e);
            }

            @Override
            public void onNext(Object o) {
                Tools.showToast(ResourceHelper.getString(MyApplication.getInstance(), R.string.str_give_gift_success));
            }
        });
    }

    @Override
    public void logMonitoring(String eventId) {
        LogMonitoringUtil.getInstance().onEvent(eventId);
    }

    @Override
    public void sendPrivateMessage(String hostId, String nickName, String iconUrl, String content) {
        // The message is sent only when preferences mark the user as VIP; otherwise the call does
        // nothing.
        if (PreferencesTools.getInstance().getBoolean("userIsVip", false)) {
            MessageRepository.getInstance().sendText(new SendTextRequest(hostId,content, true), null);
        }
    }

    /**
     * Returns true only for an ApiException with code 1100 or 1304, after starting a screen for
     * it; any other error returns false with no side effect. Code 1100 opens DialogManagerActivity
     * with type 1, the same intent CallServiceImpl.showRechargeDialog builds.
     */
    private boolean isVipOrBalanceNotEnoughError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException= (ApiException) e;
            if (apiException.getCode() == 1100) {
                Intent intent = new Intent(MyApplication.getInstance(), DialogManagerActivity.class);
                intent.putExtra("type", 1);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
                return true;
            }
            if (apiException.getCode() == 1304) {
                showVipDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * 显示会员弹框
     */
    private void showVipDialog() {
        Intent intent = new Intent(MyApplication.getInstance(), VipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the application context, so it relies on the NEW_TASK flag set just above.
        MyApplication.getInstance().startActivity(intent);
    }
}
