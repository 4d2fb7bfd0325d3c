// Stand-in for the closed Tencent LiteAV SDK (TXLivePlayer, the live stream player): there is no
// decoder or stream here. It keeps the view and the address it is told to play and reports the
// play as begun (PLAY_EVT_PLAY_BEGIN) to its listener, as the SDK does once the first frames come.
// Only the members the app calls.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /** startPlay's type for an rtmp:// address. */
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    /** startPlay's type for an http(s) .flv address. */
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private ITXLivePlayListener playListener;
    private TXCloudVideoView playerView;
    private String playUrl;
    private boolean playing;

    public TXLivePlayer(Context context) {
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
}
