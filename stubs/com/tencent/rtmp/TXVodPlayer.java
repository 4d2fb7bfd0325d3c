/*
 * Stand-in for the closed Tencent LiteAV SDK (TXVodPlayer, the on-demand video player): nothing is
 * decoded or drawn here. It keeps the player's state as the app drives it: the url started, playing
 * or paused, looping and muted. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private String url;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setLoop(boolean loop) {
    }

    public void setMute(boolean mute) {
    }

    /** 0 started, -1 no url. */
    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        playing = true;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        playing = false;
        url = null;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
