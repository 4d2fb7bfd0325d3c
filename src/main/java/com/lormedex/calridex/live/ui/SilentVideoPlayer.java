/*
 * Plays a local video into this view through a TXVodPlayer that is created on the first play() and
 * kept afterwards. The player is muted and loops. It stops when the view leaves the window, and a
 * later play() reuses it.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 静音循环播放一个本地视频（录屏结果预览），随视图从窗口移除而停止。
 */
public class SilentVideoPlayer extends TXCloudVideoView {

    private TXVodPlayer player;

    public SilentVideoPlayer(Context context) {
        super(context);
    }

    public SilentVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays path muted and looping, in place of what played before. */
    public void play(String path) {
        // Created and configured only once; later calls reuse the same player with the same
        // settings.
        if (player == null) {
            player = new TXVodPlayer(getContext());
            player.setPlayerView(this);
            player.setMute(true);
            player.setLoop(true);
        }
        // Stops whatever was playing before, so only the new path plays.
        player.stopPlay(false);
        player.startPlay(path);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            // Stops playback when the view is detached. The player object is kept, so a later
            // play() starts again on it.
            player.stopPlay(true);
        }
    }
}
