/*
 * Lets a channel pull the next queued danmaku once it has room.
 */
package com.lormedex.calridex.danmu.DanmuBase;

/**
 * 弹幕通道空闲（可以显示下一条）时的回调。
 */
public interface DanmakuChannelListener {

    void onChannelIdle();
}
