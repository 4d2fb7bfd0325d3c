/*
 * Stand-in for the closed Umeng share SDK, which shares to and signs in with WeChat, QQ and Weibo through their
 * apps and servers, none of which this build can reach. It keeps the settings set at app start; a share's result page never comes back here, so
 * onActivityResult and release have nothing to hand on or free.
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

    /** The platforms' result pages would come back through here. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void release() {
    }
}
