/*
 * Singleton that posts a gift send to trade/send and passes the reply to the observer.
 */
package com.core.lib.http.repository;

import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.core.lib.http.model.request.GiftSendRequest;

/** Gifts paid in diamonds. */
public class TradeRepository {
    private static final TradeRepository INSTANCE = new TradeRepository();

    public static TradeRepository getInstance() {
        return INSTANCE;
    }

    /** The answer is the balance left. */
    public void send(GiftSendRequest request, ApiObserver<Object> observer) {
        // The reply is parsed only as Object, so the observer gets the balance untyped and must
        // convert it itself; the call subscribes at once.
        ApiClient.post("trade/send", request, Object.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }
}
