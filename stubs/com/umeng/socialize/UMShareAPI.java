/*
 * Stand-in for the closed Umeng share SDK, which shares to and signs in with WeChat, QQ and Weibo through their
 * apps and servers, none of which this build can reach. So far only the settings set at app start.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    /**
     * The one instance for the app.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }
}
