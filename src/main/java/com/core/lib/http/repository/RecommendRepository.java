/*
 * Singleton that fetches one user's details from recommend/info and delivers them to the given
 * observer.
 */
package com.core.lib.http.repository;

import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.InfoRequest;

/** Other users' details. */
public class RecommendRepository {
    private static final RecommendRepository INSTANCE = new RecommendRepository();

    public static RecommendRepository getInstance() {
        return INSTANCE;
    }

    public void info(InfoRequest request, ApiObserver<UserDetail> observer) {
        // Subscribes at once on the applyIO schedulers and returns nothing, so the observer is the
        // only way to see the result or the error.
        ApiClient.<UserDetail>post("recommend/info", request, UserDetail.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }
}
