/*
 * Eager singleton whose cancelRequests keeps no record of requests and does nothing, so callers
 * can call it at any time without effect.
 */
package com.lormedex.calridex.common.http;

/**
 * 按标签取消进行中的请求。
 * <p>
 * The app's requests go through ApiClient inside Rx chains that end with their subscriber
 * (AutoDispose ends them with the screen); none is registered here under a tag, so there is
 * nothing for {@link #cancelRequests(Object)} to cancel.
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    /** Cancels the requests made under this tag: none are. */
    public void cancelRequests(Object tag) {
    }
}
