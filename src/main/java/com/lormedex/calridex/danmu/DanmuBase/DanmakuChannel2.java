/*
 * One display lane: the manager hands it messages or events, polls isShowing to find a free one,
 * and clears it.
 */
package com.lormedex.calridex.danmu.DanmuBase;

/**
 * 一条弹幕通道：一次显示一条，显示完能接下一条时通知 {@link DanmakuChannelListener}。
 */
public interface DanmakuChannel2 {

    void addDanmaku(DanmakuMessage message);

    void onDanmakuEvent(DanmakuEvent event);

    boolean isShowing();

    void clearDanmaku();

    void setDanmakuActionInter(DanmakuChannelListener listener);
}
