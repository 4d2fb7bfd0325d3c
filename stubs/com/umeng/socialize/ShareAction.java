/*
 * Stand-in for the closed Umeng share SDK: one share to one platform. The real SDK hands the link
 * to the platform's app (WeChat, QQ, Weibo), none of which is installed here; it then reports
 * onStart and onError with "not installed", as the SDK does for a missing app. The report comes
 * on the main thread after share() returns.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The activity and the media given to withMedia are dropped. share() reports the error for every
 * platform without checking what is installed.
 */
public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStart(platform);
                listener.onError(platform, new Throwable("2008 not installed: " + platform));
            }
        });
    }
}
