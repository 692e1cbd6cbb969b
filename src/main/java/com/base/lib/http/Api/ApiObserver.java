/*
 * Base observer for API streams: every callback does nothing except onError, which hands the error
 * and its message, possibly null, to onErrorResolved.
 */
package com.base.lib.http.Api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        onErrorResolved(e, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onErrorResolved(Throwable e, String errorMsg);
}
