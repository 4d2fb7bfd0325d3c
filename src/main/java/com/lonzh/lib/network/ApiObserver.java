/*
 * Base observer for API calls that lets subclasses intercept non-API failures before
 * NetworkObserver's default error handling runs.
 */
package com.lonzh.lib.network;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.subscriber.NetworkObserver;

/**
 * 接口调用的观察者：在 NetworkObserver 的错误提示之前，先把非接口错误交给
 * {@link #onNetworkError(NetworkException)}。
 */
public abstract class ApiObserver<T> extends NetworkObserver<T> {

    @Override
    public void onError(Throwable e) {
        // Only a NetworkException whose cause is not an ApiException reaches onNetworkError. If
        // that returns false, super.onError is skipped entirely. API errors and every other
        // Throwable always go to super.
        if (e instanceof NetworkException && !(e.getCause() instanceof ApiException)
                && !onNetworkError((NetworkException) e)) {
            return;
        }
        super.onError(e);
    }

    /**
     * Called for failures that are not API errors (network, HTTP status, data).
     *
     * @return false to skip the default error toast
     */
    protected boolean onNetworkError(NetworkException e) {
        return true;
    }
}
