/*
 * Shares the recording or screenshot from a finished live session to five social platforms, with a
 * lazily built ShareManager. Each shareToX entry point first checks the busy flag, then either
 * fetches share content, takes the screenshot evaluation path, or shares at once if a manager
 * already exists. When a video share config arrives or a screenshot upload succeeds, the callback
 * builds the manager, clears busy and calls the same entry point again through pendingShareType.
 * The busy flag is set by the share calls and cleared by the share callback, by network failures
 * and on every ON_RESUME of the view's lifecycle. setRecordEvent clears the manager so the next
 * share rebuilds it for the new record.
 */
package com.lormedex.calridex.live.presenter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.share.ShareCallback;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.ShareManager;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.live.RecordWriteFailedEvent;
import com.lormedex.calridex.live.contract.RecordShareContract;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.model.VideoShareBean;
import com.lormedex.calridex.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppUtil;

/**
 * 直播间直播结束之后的分享
 */
public class LiveRecordSharePresenter implements LifecycleObserver, RecordShareContract.Presenter {
    /**
     * Record being shared; isVideo picks the config-fetch path over the screenshot path, and code
     * and bitmapPath feed the two network calls.
     */
    private RecordEventModel recordEvent;
    /**
     * Null until share content is ready; a non-null value is what lets the shareToX methods hand
     * off to the platform.
     */
    private ShareManager shareManager;
    private Activity activity;
    /**
     * Platform to replay once content is ready: 0 moments, 1 WeChat, 2 Weibo, 3 QQ, 4 Qzone; -1
     * means no share has been asked for yet, and the replay switches ignore it.
     */
    private int pendingShareType = -1;
    /**
     * 分享组件正忙
     */
    public boolean busy = false;
    /**
     * 标识是否启动分享
     */
    public boolean shareStarted;
    /**
     * Chooses the Anchor or User tag on video shares and the role value sent with the config
     * request (2 for anchor, 1 otherwise).
     */
    private boolean anchor;

    /**
     * Supplies the lifecycle owner that scopes both network calls and the observer registration,
     * plus an in-memory bitmap for screenshot shares.
     */
    private RecordShareContract.View view;

    //非视频的情况 评分状态的缓存
    private int evaluateState = 0;

    /**
     * Stops a second config request from starting while one is in flight; cleared in both onNext
     * and onError.
     */
    private boolean loadingShareInfo = false;

    public LiveRecordSharePresenter(RecordShareContract.View view, RecordEventModel event, Activity activity, boolean anchor) {
        recordEvent = event;
        this.activity = activity;
        this.anchor = anchor;
        this.view = view;
        // Registering here is what makes onResume below fire, so the presenter must be built
        // before the owner reaches ON_RESUME for the first resume to count.
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Returning from the platform app resumes the activity, so busy is cleared here even when the
     * share SDK sends no cancel or error callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        busy = false;
    }

    /**
     * 分享到朋友圈 可能会出现正忙的情况，需要控制
     */
    @Override
    public void shareToMoments() {
        //分享组件正在处理前一个请求
        if (busy) {
            showWaitingTip();
            return;
        }
        // Worked case: tapping moments on a video record with no manager sets pendingShareType 0,
        // starts the request and sets busy; another tap now only shows the waiting tip until
        // onNext clears busy and calls this method again, which then reaches the else branch.
        if (shareManager == null && recordEvent.isVideo) {//分享的是视频
            pendingShareType = 0;
            AppUtil.showToast(R.string.record_loading_share_info);
            requestShareInfo();
            busy = true;
        } else if (shareManager == null) {//分享的是图片
            pendingShareType = 0;
            handleEvaluateState();
        } else {
            if (recordEvent.isVideo) {//分享的是视频
                StatReporter.getInstance().reportEvent("ClickMomentsVideoShare");
                if (anchor) {
                    shareManager.setTag("AnchorFriendShare");
                } else {
                    shareManager.setTag("UserFriendShare");
                }
            } else {//分享的是图片
                StatReporter.getInstance().reportEvent("ClickMomentsScreenshotShare");
            }
            // busy takes the return value of the share call, so a call that returns false leaves
            // the presenter free for another tap.
            busy = shareManager.shareToMoments(shareListener);
        }
    }

    /**
     * 分享到微信好友
     */
    @Override
    public void shareToWeChat() {
        // Same flow as shareToMoments with pendingShareType 1 and the WeChat tags and stat events.
        if (busy) {
            showWaitingTip();
            return;
        }
        if (shareManager == null && recordEvent.isVideo) {
            pendingShareType = 1;
            AppUtil.showToast(R.string.record_loading_share_info);
            requestShareInfo();
            busy = true;
        } else if (shareManager == null) {
            pendingShareType = 1;
            handleEvaluateState();
        } else {
            if (recordEvent.isVideo) {//分享的是视频
                StatReporter.getInstance().reportEvent("ClickWeChatVideoShare");
                if (anchor) {
                    shareManager.setTag("AnchorWeChatShare");
                } else {
                    shareManager.setTag("UserWeChatShare");
                }
            } else {//分享的是图片
                StatReporter.getInstance().reportEvent("ClickWeChatScreenshotShare");
            }
            busy = shareManager.shareToWechat(shareListener);
        }
    }

    /**
     * 分享到微博
     */
    @Override
    public void shareToWeibo() {
        // Same flow as shareToMoments with pendingShareType 2 and the Weibo tags and stat events.
        if (busy) {
            showWaitingTip();
            return;
        }
        if (shareManager == null && recordEvent.isVideo) {
            pendingShareType = 2;
            AppUtil.showToast(R.string.record_loading_share_info);
            requestShareInfo();
            busy = true;
        } else if (shareManager == null) {
            pendingShareType = 2;
            handleEvaluateState();
        } else {
            if (recordEvent.isVideo) {//分享的是视频
                StatReporter.getInstance().reportEvent("ClickWeiBoVideoShare");
                if (anchor) {
                    shareManager.setTag("AnchorWeiboShare");
                } else {
                    shareManager.setTag("UserWeiboShare");
                }
            } else {//分享的是图片
                StatReporter.getInstance().reportEvent("ClickWeiBoScreenshotShare");
            }
            busy = shareManager.shareToWeibo(shareListener);
        }
    }

    /**
     * 分享给QQ好友
     */
    @Override
    public void shareToQq() {
        // Same flow as shareToMoments with pendingShareType 3 and the QQ tags and stat events.
        if (busy) {
            showWaitingTip();
            return;
        }
        if (shareManager == null && recordEvent.isVideo) {
            pendingShareType = 3;
            AppUtil.showToast(R.string.record_loading_share_info);
            requestShareInfo();
            busy = true;
        } else if (shareManager == null) {
            pendingShareType = 3;
            handleEvaluateState();
        } else {
            if (recordEvent.isVideo) {//分享的是视频
                StatReporter.getInstance().reportEvent("ClickQQVideoShare");
                if (anchor) {
                    shareManager.setTag("AnchorQqShare");
                } else {
                    shareManager.setTag("UserQqShare");
                }
            } else {//分享的是图片
                StatReporter.getInstance().reportEvent("ClickQQScreenshotShare");
            }
            busy = shareManager.shareToQQ(shareListener);
        }
    }

    /**
     * 分享到QQ空间
     */
    @Override
    public void shareToQzone() {
        // Same flow as shareToMoments with pendingShareType 4 and the Qzone tags and stat events.
        if (busy) {
            showWaitingTip();
            return;
        }
        if (shareManager == null && recordEvent.isVideo) {
            pendingShareType = 4;
            AppUtil.showToast(R.string.record_loading_share_info);
            requestShareInfo();
            busy = true;
        } else if (shareManager == null) {
            pendingShareType = 4;
            handleEvaluateState();
        } else {
            if (recordEvent.isVideo) {//分享的是视频
                StatReporter.getInstance().reportEvent("ClickQQSpaceVideoShare");
                if (anchor) {
                    shareManager.setTag("AnchorSpaceShare");
                } else {
                    shareManager.setTag("UserSpaceShare");
                }
            } else {//分享的是图片
                StatReporter.getInstance().reportEvent("ClickQQSpaceScreenshotShare");
            }
            busy = shareManager.shareToQzone(shareListener);
        }
    }

    /**
     * Shown when a tap arrives while busy; the message matches what is being waited on, the share
     * config for video or the evaluation for a screenshot.
     */
    private void showWaitingTip() {
        if (recordEvent.isVideo) {//分享的是视频
            AppUtil.showToast(R.string.record_loading_share_info);
        } else {//分享的是图片
            AppUtil.showToast(R.string.record_pic_evaluateing);
        }
    }

    /**
     * 处理非视频的评分状态
     */
    private void handleEvaluateState() {
        // State 0 starts no upload here; it only marks busy, so the request waits for
        // uploadScreenshot to be called and replay pendingShareType on success.
        if (evaluateState == 0) {
            AppUtil.showToast(R.string.record_pic_evaluateing);
            busy = true;
        } else if (evaluateState == 2) {//评分失败不再重复处理
            AppUtil.showToast(R.string.record_pic_evaluate_failure);
            busy = false;
        } else {
            // States 1 and 3 upload again; state 1 reaches here when setRecordEvent has cleared
            // the manager after an earlier success.
            AppUtil.showToast(R.string.record_pic_evaluateing);
            uploadScreenshot();
            busy = true;
        }
    }

    @Override
    public void requestShareInfo() {
        if (loadingShareInfo) {
            return;
        }
        loadingShareInfo = true;
        // The subscription is disposed at the view's ON_DESTROY, so no callback below runs after
        // the view is gone.
        UserApi.getInstance()
                .fetchVideoShareConfig(recordEvent.code, anchor ? 2 : 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<VideoShareBean>() {

                    @Override
                    public void onNext(VideoShareBean bean) {
                        // Cleared first so a later requestShareInfo call is not blocked by the
                        // guard.
                        loadingShareInfo = false;

                        ShareEntity entity = new ShareEntity();
                        entity.imageUrl = bean.icon;
                        entity.content = bean.content;
                        entity.url = bean.url;
                        entity.title = bean.title;

                        // Built from the server's icon, content, url and title; later taps skip
                        // the fetch while this manager lives.
                        shareManager = new ShareManager(activity, entity, null);
                        // busy is cleared before each replay because every shareToX returns early
                        // while busy is true.
                        switch (pendingShareType) {
                            case 0:
                                busy = false;
                                shareToMoments();
                                break;
                            case 1:
                                busy = false;
                                shareToWeChat();
                                break;
                            case 2:
                                busy = false;
                                shareToWeibo();
                                break;
                            case 3:
                                busy = false;
                                shareToQq();
                                break;
                            case 4:
                                busy = false;
                                shareToQzone();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingShareInfo = false;
                        busy = false;
                        // Failures whose cause is an ApiException get no share-failure toast here;
                        // any other cause shows one.
                        if (!(e.getCause() instanceof ApiException)) {
                            AppUtil.showToast(R.string.record_share_failure);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    public void uploadScreenshot() {
        // A null path or a missing file skips the upload, shows a write-failure toast and posts
        // RecordWriteFailedEvent; evaluateState is left as it was.
        if (recordEvent.bitmapPath != null) {
            File file = new File(recordEvent.bitmapPath);
            if (file.exists()) {
                UserApi.getInstance().uploadAppraisePic(file)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<BaseResponse>() {
                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                // Marks the evaluation as accepted so a later tap without a
                                // manager uploads again instead of waiting.
                                evaluateState = 1;

                                ShareEntity entity = new ShareEntity();
                                // Prefers the bitmap the view holds and decodes the saved file
                                // only when the view returns null; getRecordBitmap is called a
                                // second time to take the value.
                                entity.bitmap = view.getRecordBitmap() != null ?
                                        view.getRecordBitmap() : BitmapFactory.decodeFile(recordEvent.bitmapPath);

                                shareManager = new ShareManager(activity, entity, null);
                                busy = false;
                                // busy was cleared just above, so the replay reaches the branch
                                // that uses the new manager, which carries only the bitmap.
                                switch (pendingShareType) {
                                    case 0:
                                        shareToMoments();
                                        break;
                                    case 1:
                                        shareToWeChat();
                                        break;
                                    case 2:
                                        shareToWeibo();
                                        break;
                                    case 3:
                                        shareToQq();
                                        break;
                                    case 4:
                                        shareToQzone();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                busy = false;
                                // API rejection sets state 2, which blocks later retries; any
                                // other failure sets state 3, which lets the next tap upload
                                // again.
                                if (e.getCause() instanceof ApiException) {
                                    evaluateState = 2;
                                    AppUtil.showToast(R.string.record_pic_evaluate_failure);
                                } else {
                                    evaluateState = 3;
                                    AppUtil.showToast(R.string.record_share_failure);
                                }
                            }
                        });
            } else {
                AppUtil.showToast(R.string.record_write_pic_failure);
                EventBus.getDefault().post(new RecordWriteFailedEvent());
            }
        } else {
            AppUtil.showToast(R.string.record_write_pic_failure);
            EventBus.getDefault().post(new RecordWriteFailedEvent());
        }
    }

    //分享监听
    private ShareCallback shareListener = new ShareCallback() {

        // Cancel, error and success all clear busy; onStart does not, so a share in progress keeps
        // blocking new taps.
        @Override
        public void onCancel(int platform) {
            AppUtil.showToast(R.string.cancel_share);
            busy = false;
        }

        // shareStarted is set true here and is never cleared in this class.
        @Override
        public void onStart(int platform) {
            AppUtil.showToast(R.string.start_share);
            shareStarted = true;
        }

        @Override
        public void onError(int platform, @Nullable Throwable error) {
            AppUtil.showToast(R.string.share_error);
            busy = false;
        }

        @Override
        public void onSuccess(int platform) {
            AppUtil.showToast(R.string.share_success);
            busy = false;

            // Platform codes here run 1 to 5 as the callback supplies them, separate from the 0 to
            // 4 pendingShareType values; any other code reports no stat event.
            switch (platform) {
                case 1:
                    if (recordEvent.isVideo) {
                        StatReporter.getInstance().reportEvent("ShareWeChatVideoSuccesses");
                    } else {
                        StatReporter.getInstance().reportEvent("ShareWeChatScreenshotSuccesses");
                    }
                    break;
                case 2:
                    if (recordEvent.isVideo) {
                        StatReporter.getInstance().reportEvent("ShareMomentsVideoSuccesses");
                    } else {
                        StatReporter.getInstance().reportEvent("ShareMomentsScreenshotSuccesses");
                    }
                    break;
                case 3:
                    if (recordEvent.isVideo) {
                        StatReporter.getInstance().reportEvent("ShareWeiBoVideoSuccesses");
                    } else {
                        StatReporter.getInstance().reportEvent("ShareWeiBoScreenshotSuccesses");
                    }
                    break;
                case 4:
                    if (recordEvent.isVideo) {
                        StatReporter.getInstance().reportEvent("ShareQQVideoSuccesses");
                    } else {
                        StatReporter.getInstance().reportEvent("ShareQQScreenshotSuccesses");
                    }
                    break;
                case 5:
                    //QQ 空间
                    if (recordEvent.isVideo) {
                        StatReporter.getInstance().reportEvent("ShareQQSpaceVideoSuccesses");
                    } else {
                        StatReporter.getInstance().reportEvent("ShareQQSpaceScreenshotSuccesses");
                    }
                    break;
            }
        }
    };

    /**
     * The shareManager of the earlier record is dropped, so the next share loads this record's
     * config (title, text, link).
     */
    public void setRecordEvent(RecordEventModel event) {
        recordEvent = event;
        shareManager = null;
    }

    /**
     * Affects only later tags and config requests; an existing manager is kept, so content already
     * fetched for the other role stays in use until setRecordEvent clears it.
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }
}
