/*
 * Builds one Umeng ShareAction per call from the entity and turns the SDK's listener into
 * ShareCallback calls tagged with the platform type. Each shareTo method hands its platform and
 * type to share. The host must forward onActivityResult and call release when done. The entity is
 * read at each share, so changing its fields between shares changes what goes out.
 */
package com.lormedex.calridex.common.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares one ShareEntity as a web link to WeChat, Moments, Weibo, QQ or Qzone through the Umeng
 * share SDK, or a picture alone when the entity carries a bitmap. The tag set with setTag is the
 * statistics key: each share sent is reported under it.
 */
public class ShareManager {

    /**
     * These values come back as the type argument of every ShareCallback call.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_MOMENTS = 2;
    public static final int TYPE_WEIBO = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_QZONE = 5;

    private final Activity activity;
    private final ShareEntity entity;
    /**
     * Null means no statistics event is sent.
     */
    private String tag;

    /**
     * @param shareMp the WeChat mini program the server offers with the room; null when none. The
     *                link goes out as a web page either way.
     */
    public ShareManager(Activity activity, ShareEntity entity, @Nullable LiveMiniAppBean shareMp) {
        this.activity = activity;
        this.entity = entity;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean shareToWechat(ShareCallback callback) {
        return share(SHARE_MEDIA.WEIXIN, TYPE_WECHAT, callback);
    }

    public boolean shareToMoments(ShareCallback callback) {
        return share(SHARE_MEDIA.WEIXIN_CIRCLE, TYPE_MOMENTS, callback);
    }

    public boolean shareToWeibo(ShareCallback callback) {
        return share(SHARE_MEDIA.SINA, TYPE_WEIBO, callback);
    }

    public boolean shareToQQ(ShareCallback callback) {
        return share(SHARE_MEDIA.QQ, TYPE_QQ, callback);
    }

    public boolean shareToQzone(ShareCallback callback) {
        return share(SHARE_MEDIA.QZONE, TYPE_QZONE, callback);
    }

    /** The platforms answer through the activity's results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, a share answered through the activity result never reaches the
        // listener, so the callback gets neither an outcome nor onComplete.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        // SocialShareDialog calls this from its onDestroy.
        UMShareAPI.get(activity).release();
    }

    /** Hands the share to the SDK; true: it is under way, and callback will hear how it ends. */
    private boolean share(SHARE_MEDIA platform, int type, ShareCallback callback) {
        // The event is reported when the share starts, before the user confirms, so it counts
        // every attempt whether it succeeds, fails or is cancelled.
        if (tag != null) {
            StatReporter.getInstance().reportEvent(tag);
        }
        ShareAction action = new ShareAction(activity).setPlatform(platform);
        // A bitmap wins over the link: with both set, only the picture goes out, and url, title
        // and content are ignored.
        if (entity.bitmap != null) {
            action.withMedia(new UMImage(activity, entity.bitmap));
        } else {
            UMWeb web = new UMWeb(entity.url);
            web.setTitle(entity.title);
            web.setDescription(entity.content);
            if (!TextUtils.isEmpty(entity.imageUrl)) {
                web.setThumb(new UMImage(activity, entity.imageUrl));
            }
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                callback.onStart(type);
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                callback.onSuccess(type);
                callback.onComplete(type);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                callback.onError(type, t);
                callback.onComplete(type);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                callback.onCancel(type);
                callback.onComplete(type);
            }
        }).share();
        // Always true; a failed share is reported later through onError, not through this value.
        return true;
    }
}
