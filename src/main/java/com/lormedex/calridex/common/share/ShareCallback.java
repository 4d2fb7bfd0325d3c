/*
 * The type argument always equals ShareManager's TYPE_ constant for the platform used;
 * SocialShareDialog closes itself in onComplete, so cleanup at the end of a share belongs there.
 */
package com.lormedex.calridex.common.share;

import androidx.annotation.Nullable;

/**
 * What a share through ShareManager reports. type is the platform: 1 WeChat, 2 Moments, 3 Weibo,
 * 4 QQ, 5 Qzone. Each share ends in one of onSuccess, onError and onCancel, followed by
 * onComplete.
 */
public interface ShareCallback {

    void onStart(int type);

    void onSuccess(int type);

    void onError(int type, @Nullable Throwable throwable);

    void onCancel(int type);

    /** The share has ended, whatever its outcome. */
    default void onComplete(int type) {
    }
}
