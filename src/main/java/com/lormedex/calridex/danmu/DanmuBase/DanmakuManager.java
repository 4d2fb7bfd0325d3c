/*
 * Keeps messages and events in one first-in, first-out queue and hands each to the first channel,
 * in adding order, that is not showing. Every add and every idle callback drains the queue as far
 * as free channels allow.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 弹幕控制器：排队收到的弹幕，交给空闲的通道，通道空闲后再取下一条。在主线程使用。
 */
public class DanmakuManager implements DanmakuChannelListener {

    private final List<DanmakuChannel2> channels = new ArrayList<>();
    /** DanmakuMessage 或 DanmakuEvent，先到先显示 */
    private final LinkedList<Object> pending = new LinkedList<>();

    public void addChannel(DanmakuChannel2 channel) {
        channels.add(channel);
        channel.setDanmakuActionInter(this);
    }

    public void addDanmaku(DanmakuMessage message) {
        pending.add(message);
        showNext();
    }

    public void addDanmaku(DanmakuEvent event) {
        pending.add(event);
        showNext();
    }

    @Override
    public void onChannelIdle() {
        showNext();
    }

    /**
     * The loop relies on a channel reporting isShowing true as soon as it is handed something;
     * otherwise the same channel would get every item. Example: two free channels and three items
     * send the first two out and leave the third for onChannelIdle.
     */
    private void showNext() {
        while (!pending.isEmpty()) {
            DanmakuChannel2 channel = idleChannel();
            if (channel == null) {
                return;
            }
            Object next = pending.poll();
            if (next instanceof DanmakuEvent) {
                channel.onDanmakuEvent((DanmakuEvent) next);
            } else {
                channel.addDanmaku((DanmakuMessage) next);
            }
        }
    }

    private DanmakuChannel2 idleChannel() {
        for (DanmakuChannel2 channel : channels) {
            if (!channel.isShowing()) {
                return channel;
            }
        }
        return null;
    }

    /**
     * 丢掉排队的弹幕并清空各通道（换房间时）。
     */
    public void reset() {
        pending.clear();
        for (DanmakuChannel2 channel : channels) {
            channel.clearDanmaku();
        }
    }

    public void release() {
        reset();
        for (DanmakuChannel2 channel : channels) {
            // Detaches the manager so cleared channels no longer call back into it.
            channel.setDanmakuActionInter(null);
        }
        channels.clear();
    }
}
