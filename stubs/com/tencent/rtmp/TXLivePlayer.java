/*
 * Stand-in for the closed Tencent LiteAV SDK (TXLivePlayer, the live-stream player): there is no
 * decoder or stream here. It keeps the view and the address it is told to play and reports the play
 * as begun (PLAY_EVT_PLAY_BEGIN) to its listener, as the SDK does once the first frames come; and
 * it keeps what the clip recorder needs: recording the stream (startRecord/stopRecord,
 * written into the app's external "Movies" files folder as the SDK does) and a snapshot; see
 * StandInRecording for what is written. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;

public class TXLivePlayer {

    /** startPlay's type for an rtmp:// address. */
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    /** startPlay's type for an http(s) .flv address. */
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private ITXLivePlayListener playListener;
    private TXCloudVideoView playerView;
    private String playUrl;
    private boolean playing;

    private final Context context;
    private final StandInRecording recording = new StandInRecording();

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    /** Returns 0 (started), or -1 for an empty address. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        playUrl = url;
        playing = true;
        if (playListener != null) {
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, "play begin");
            // Reported before startPlay returns, on the caller's thread, whereas the SDK reports
            // it later, once the first frames arrive, so a listener here runs before the code that
            // follows startPlay.
            playListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
        }
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The address last given to startPlay (null before). */
    public String getPlayUrl() {
        return playUrl;
    }

    /** The view last given to setPlayerView. */
    public TXCloudVideoView getPlayerView() {
        return playerView;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recording.setListener(listener);
    }

    /** recordType 1 records the stream as received. 0 started, -1 not possible now. */
    public int startRecord(int recordType) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return recording.start(new File(dir, "TXUGC_" + System.currentTimeMillis() + ".mp4").getPath());
    }

    public int stopRecord() {
        return recording.stop();
    }

    public void snapshot(ITXSnapshotListener listener) {
        StandInRecording.snapshot(listener::onSnapshot);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
