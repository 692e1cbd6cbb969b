/*
 * Forwards every value to accept and ignores subscription, completion and errors, so a failed
 * stream ends with no callback to the subclass.
 */
package com.base.lib.http.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer that needs only the values. */
public abstract class SimpleConsumer implements Observer<Object> {

    public abstract void accept(Object o);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        accept(o);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
