/*
 * Singleton for the chat's server calls. The three message sends (text, media, question answer)
 * pass through tracked, which writes the outcome into the local database under the message's
 * msgTag. block and the observer form of sendText subscribe at once; the rest return the
 * Observable for the caller to subscribe to.
 */
package com.core.lib.http.repository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.FileUtils;
import com.core.lib.MyApplication;
import com.core.lib.http.model.Gift;
import com.core.lib.http.model.request.ContactRequest;
import com.core.lib.http.model.request.FriendShipRequest;
import com.core.lib.http.model.request.QAAnswerRequest;
import com.core.lib.http.model.request.ReadRequest;
import com.core.lib.http.model.request.SendGiftRequest;
import com.core.lib.http.model.request.SendMediaRequest;
import com.core.lib.http.model.request.SendTextRequest;
import com.core.lib.http.model.response.FriendShipResponse;

import java.util.List;

import io.reactivex.Observable;

/**
 * The chat's requests: how two users stand, friend requests, blocks, messages of each kind, gifts.
 * A send whose message has a local copy records on that copy how it ended (sent, or failed with
 * the request to send again).
 */
public class MessageRepository {
    private static final MessageRepository INSTANCE = new MessageRepository();

    public static MessageRepository getInstance() {
        return INSTANCE;
    }

    public Observable<FriendShipResponse> friendShip(FriendShipRequest request) {
        return ApiClient.post("message/friendShip", request, FriendShipResponse.class);
    }

    /** The server's answer: the request sent, or the friendship made. */
    public Observable<String> addContact(ContactRequest request) {
        // The reply is parsed as a plain String, so the two outcomes arrive only as its text.
        return ApiClient.post("contact/add", request, String.class);
    }

    /** Blocks (1) or unblocks (0) userId. */
    public void block(String userId, int isBlock, ApiObserver<Object> observer) {
        JSONObject request = new JSONObject();
        request.put("userId", userId);
        request.put("isBlock", isBlock);
        ApiClient.post("contact/block", request, Object.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public Observable<Object> sendText(SendTextRequest request) {
        // On failure a text stores resend type 1.
        return tracked(ApiClient.post("message/sendText", request, Object.class), request.getMsgTag(), 1, request);
    }

    /** Sends a text that has no local copy; the observer may be null. */
    public void sendText(SendTextRequest request, ApiObserver<Object> observer) {
        // With a null observer, an ApiObserver whose error handler does nothing is subscribed
        // instead, so the call still runs and its failure is recorded only through tracked.
        sendText(request).compose(RxSchedulers.applyIO()).subscribe(observer != null ? observer : new ApiObserver<Object>() {
            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
            }
        });
    }

    /** Uploads the file (base64) with the request. */
    public Observable<Object> sendMedia(SendMediaRequest request) {
        // fromCallable reads the file only on subscription; JSON.toJSON turns the request into a
        // JSONObject of its fields, and the base64 file is added to it under "file" before the
        // post.
        Observable<Object> send = Observable.fromCallable(() -> {
            JSONObject body = (JSONObject) JSON.toJSON(request);
            body.put("file", FileUtils.readBase64(request.getFileImgUrl()));
            return body;
        }).flatMap(body -> ApiClient.post("message/sendMedia", body, Object.class));
        // Type 3 media stores resend type 2 on failure, and every other type stores 3. The JSON
        // saved on failure is the request itself, so it holds getFileImgUrl's path but not the
        // base64 "file" added to the body.
        return tracked(send, request.getMsgTag(), request.getType() == 3 ? 2 : 3, request);
    }

    public Observable<Object> sendQaAnswer(QAAnswerRequest request) {
        // On failure a question answer stores resend type 4.
        return tracked(ApiClient.post("message/qaAnswer", request, Object.class), request.getMsgTag(), 4, request);
    }

    /** The sender's diamonds left. */
    public Observable<Integer> sendGift(SendGiftRequest request) {
        return ApiClient.post("message/sendGift", request, Integer.class);
    }

    public Observable<Object> read(ReadRequest request) {
        return ApiClient.post("message/read", request, Object.class);
    }

    public Observable<List<Gift>> gifts() {
        // Posts no body; the TypeReference keeps List<Gift> for parsing.
        return ApiClient.post("message/gifts", null, new TypeReference<List<Gift>>() {
        }.getType());
    }

    private static Observable<Object> tracked(Observable<Object> send, String msgTag, int resendMessageType, Object request) {
        // doOnNext marks the message with state 0 for each result. doOnError marks it with state
        // 2, the resend type and the request as JSON, and it runs before the error reaches the
        // subscriber. Both write on whatever thread delivers the signal.
        return send.doOnNext(result -> MyApplication.getInstance().getDatabase().setSendState(msgTag, 0, 0, null))
                .doOnError(e -> MyApplication.getInstance().getDatabase().setSendState(msgTag, 2, resendMessageType, JSON.toJSONString(request)));
    }
}
