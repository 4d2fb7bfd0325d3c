/*
 * Stand-in for the closed Umeng share SDK: how a platform authorisation reports back.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /**
     * @param data the platform user: uid, openid, unionid (WeChat), accessToken, name, iconurl, gender
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
