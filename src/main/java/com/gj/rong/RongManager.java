/*
 * A process-wide singleton around RongIMClient. init must run with a context before connect, which
 * passes a token and callback straight through to RongIMClient.
 */
package com.gj.rong;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 的封装
 */
public class RongManager {
    private static final RongManager instance = new RongManager();
    private static final String APP_KEY = "YOUR_RONG_APP_KEY";

    public static RongManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context reaches the IM client, so no Activity is held.
        RongIMClient.init(context.getApplicationContext(), APP_KEY);
    }

    /** 用融云令牌连接 */
    public void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }
}
