/*
 * Base observer for private-message requests where subclasses write only onNext. Subscribe and
 * complete events are ignored, and errors are only printed.
 */
package com.gj.rong.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 私信相关请求的观察者：调用方只写 onNext；出错时只打印。
 */
public abstract class RongObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
