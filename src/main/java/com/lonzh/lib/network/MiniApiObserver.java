/*
 * Observer for requests whose result is ignored. A single flag decides whether failures show a
 * toast.
 */
package com.lonzh.lib.network;

/**
 * 只发出请求、不处理结果的观察者。
 */
public class MiniApiObserver<T> extends ApiObserver<T> {

    /**
     * Applies alike to every network and API error code.
     */
    private final boolean toastError;

    /**
     * @param toastError whether failures show the default error toast
     */
    public MiniApiObserver(boolean toastError) {
        this.toastError = toastError;
    }

    @Override
    public void onNext(T value) {
    }

    @Override
    protected boolean shouldToastNetworkError(int code) {
        return toastError;
    }

    @Override
    protected boolean shouldToastApiError(int code) {
        return toastError;
    }
}
