package com.core.lib.http.repository;

import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.core.lib.http.model.request.RoomCreateRequest;

/** Rooms and call channels. */
public class RoomRepository {
    private static final RoomRepository INSTANCE = new RoomRepository();

    public static RoomRepository getInstance() {
        return INSTANCE;
    }

    /** The new channel's room id. */
    public void createCallChannel(RoomCreateRequest request, ApiObserver<String> observer) {
        ApiClient.<String>post("room/createCallChannel", request, String.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }
}
