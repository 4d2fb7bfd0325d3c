/*
 * Carries no data: subscribers learn only that the recording flow ended, and isCounted always
 * returns false.
 */
package com.lormedex.calridex.live;

/**
 * 录屏流程结束事件（EventBus）：录制失败、放弃、或分享页关闭后发出，直播间收起录屏区域。
 * 这些情况下片段都没有计入房间的上传数，所以 {@link #isCounted()} 为 false。
 */
public class RecordFailedEvent {

    public boolean isCounted() {
        return false;
    }
}
