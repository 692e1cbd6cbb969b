/*
 * Singleton for room and call-channel calls. Every method posts its request, parses the reply into
 * the stated type and subscribes the observer at once on the applyIO schedulers, returning
 * nothing. createCallChannel yields the room id as a String, while VideoLogoutRequest holds it as
 * a long.
 */
package com.core.lib.http.repository;

import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.core.lib.http.model.Room;
import com.core.lib.http.model.request.HeartBeatRequest;
import com.core.lib.http.model.request.RefuseVideoInviteRequest;
import com.core.lib.http.model.request.RoomCreateRequest;
import com.core.lib.http.model.request.RoomGetRequest;
import com.core.lib.http.model.request.VideoLoginRequest;
import com.core.lib.http.model.request.VideoLogoutRequest;
import com.core.lib.http.model.response.HeartBeatResponse;
import com.core.lib.http.model.response.JoinChannelReponse;

/** Rooms and call channels. */
public class RoomRepository {
    private static final RoomRepository INSTANCE = new RoomRepository();

    public static RoomRepository getInstance() {
        return INSTANCE;
    }

    /** The new channel's room id. */
    public void createCallChannel(RoomCreateRequest request, ApiObserver<String> observer) {
        // The explicit <String> is needed because post's type is not inferred through the chained
        // compose.
        ApiClient.<String>post("room/createCallChannel", request, String.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public void joinChannel(VideoLoginRequest request, ApiObserver<JoinChannelReponse> observer) {
        ApiClient.<JoinChannelReponse>post("room/joinChannel", request, JoinChannelReponse.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public void leaveChannel(VideoLogoutRequest request, ApiObserver<String> observer) {
        ApiClient.<String>post("room/leaveChannel", request, String.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    /** Pays the call's time; the answer holds the balance left. */
    public void callHeartBeat(HeartBeatRequest request, ApiObserver<HeartBeatResponse> observer) {
        // Each beat is a separate post, and the balance arrives in
        // HeartBeatResponse.getDiamondNum.
        ApiClient.<HeartBeatResponse>post("room/callHeartBeat", request, HeartBeatResponse.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public void refuseCallInvite(RefuseVideoInviteRequest request, ApiObserver<String> observer) {
        ApiClient.<String>post("room/refuseCallInvite", request, String.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public void get(RoomGetRequest request, ApiObserver<Room> observer) {
        ApiClient.<Room>post("room/get", request, Room.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }
}
