/*
 * Runs the viewer's side of a live room. initData binds a TXLivePlayer to the video view and asks
 * the presenter for the room. onResumeLive starts playback once the room's info says the anchor is
 * live, and the play-begin event marks the room live. stopLive stops playback and clears that
 * mark; attachRecorder lends the player to the screen recorder.
 */
package com.lormedex.calridex.live.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 观众的直播间（播放）。RoomNavigator.openLiveRoom / open / openSocialRoom 打开它，房间参数
 * anchor_rid 含 rid，可带 videoPlayUrl（播放地址）和 EXTRA_LAST_RID（从哪个房间来）。房间信息到了、
 * 主播在播时播放 videoPlayUrl，没有时播放房间的播放地址；离开房间时停止播放。
 */
public class LivePlayActivity extends LiveBaseActivity implements ITXLivePlayListener {

    private TXLivePlayer player;
    private TXCloudVideoView videoView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_play;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        videoView = findViewById(R.id.live_video_view);
        player = new TXLivePlayer(this);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        // Called after the player is set up, since onResumeLive plays through it as soon as the
        // room's info arrives.
        initPresenter();
    }

    /** Loads the room through the presenter unless it is loaded. */
    @Override
    protected void initPresenter() {
        if (roomInfo == null) {
            presenter.initRoom(roomId, isPrivateAnchor);
        }
    }

    /** The room's info arrived: plays the stream while the anchor is live. */
    @Override
    protected void onResumeLive() {
        // Also returns while the player is already playing, so repeated room updates don't restart
        // the stream.
        if (roomInfo == null || !roomInfo.isPlaying || player.isPlaying()) {
            return;
        }
        // A videoPlayUrl passed by the opener wins over the room's own address; the room's address
        // is used only when that param is empty or absent.
        String url = params.get("videoPlayUrl");
        if (TextUtils.isEmpty(url)) {
            url = roomInfo.videoPlayUrl;
        }
        // The prefix picks the player type: a url starting with "rtmp" plays as RTMP, and anything
        // else, null included, plays as FLV.
        player.startPlay(url, url != null && url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP
                : TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            isLiveStarted = true;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /** The viewer's role in the room (its info's userType: "1", "3" for an admin); "1" until the info comes. */
    @Override
    protected String getPageTag() {
        return roomInfo == null ? "1" : String.valueOf(roomInfo.userType);
    }

    @Override
    protected void stopLive() {
        if (player != null) {
            player.stopPlay(true);
        }
        isLiveStarted = false;
    }

    @Override
    protected void attachRecorder(LiveRecordScreenFirstFragment recorder) {
        recorder.livePlayer = player;
        recorder.setPlayerReady(isLiveStarted);
    }
}
