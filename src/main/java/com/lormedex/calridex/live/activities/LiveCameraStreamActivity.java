/*
 * Runs the anchor's side of a live room. initData builds a TXLivePusher from the intent's camera
 * and clarity extras, starts the camera preview and then asks the presenter for the room. When the
 * room's info arrives, onResumeLive requests the push address once and starts pushing to it, and
 * the push-begin event marks the room live. stopLive undoes both and cancels an address request
 * still in flight; attachRecorder lends the pusher to the screen recorder.
 */
package com.lormedex.calridex.live.activities;

import android.os.Bundle;

import com.gj.basemodule.common.AppConfig;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.disposables.Disposable;

/**
 * 主播的直播间（推流）。开播准备页通过 RoomNavigator.startLiveRoom 打开它，带房间参数 anchor_rid
 * （含 rid）、前后摄像头和清晰度（1 标清，2 高清，3 超清）。进入时打开摄像头预览；房间信息到了以后
 * 取推流地址开始推流，推流开始即算开播。离开房间时停止推流和预览。
 */
public class LiveCameraStreamActivity extends LiveBaseActivity implements ITXLivePushListener {

    private TXLivePusher pusher;
    private TXCloudVideoView videoView;
    private Disposable pushAddressRequest;
    /**
     * Set on the first onResumeLive and never cleared, so later room updates don't fetch a second
     * push address or restart the pusher.
     */
    private boolean pushRequested;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_camera_stream;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        videoView = findViewById(R.id.live_video_view);
        TXLivePushConfig config = new TXLivePushConfig();
        config.setFrontCamera(getIntent().getBooleanExtra(RoomNavigator.EXTRA_IS_FRONT_CAMERA, true));
        pusher = new TXLivePusher(this);
        // Without a clarity extra, the app-wide clarity_type is used; the camera extra defaults to
        // the front camera.
        pusher.setVideoQuality(getIntent().getIntExtra(RoomNavigator.EXTRA_CLARITY_TYPE,
                AppConfig.getInstance().clarity_type), false, false);
        pusher.setConfig(config);
        pusher.setPushListener(this);
        pusher.startCameraPreview(videoView);
        // Called last: onResumeLive pushes through the pusher, so the pusher must exist before the
        // room's info can arrive.
        initPresenter();
    }

    /** Loads the room through the presenter unless it is loaded. */
    @Override
    protected void initPresenter() {
        if (roomInfo == null) {
            presenter.initRoom(roomId, isPrivateAnchor);
        }
    }

    /** The room's info arrived: the first time, the stream is pushed to the room's address. */
    @Override
    protected void onResumeLive() {
        if (pushRequested) {
            return;
        }
        pushRequested = true;
        LiveRoomApi.getInstance().getPushAddress(roomId).subscribe(new ApiObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so stopLive can dispose the request; a disposed request never reaches
                // onNext, so leaving the room before the address comes doesn't start pushing.
                pushAddressRequest = disposable;
            }

            @Override
            public void onNext(String pushUrl) {
                pusher.startPusher(pushUrl);
            }
        });
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Only the push-begin event is handled, so isLiveStarted stays false until the stream has
        // begun.
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            isLiveStarted = true;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /** The anchor's role ("2"): the preview's touch callback is not set and the manage menu is the anchor's. */
    @Override
    protected String getPageTag() {
        return "2";
    }

    @Override
    protected void stopLive() {
        if (pushAddressRequest != null) {
            pushAddressRequest.dispose();
        }
        if (pusher != null) {
            pusher.stopPusher();
            pusher.stopCameraPreview(true);
        }
        // Reset so a recorder attached after leaving the room sees the pusher as not ready.
        isLiveStarted = false;
    }

    @Override
    protected void attachRecorder(LiveRecordScreenFirstFragment recorder) {
        recorder.livePusher = pusher;
        recorder.setPusherReady(isLiveStarted);
    }
}
