/*
 * Fire-and-forget subscriber whose callbacks all do nothing. A failed request therefore leaves no
 * log and no message.
 */
package com.lonzh.lib.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不关心结果的订阅者：忽略所有回调（包括错误）。
 */
public class EmptyObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
