/*
 * Carries one unread count; the field is final, so it cannot change after posting.
 */
package com.gj.rong.event;

/**
 * 私信未读数变化（粘性事件），由 RongChatManager 发出。
 */
public class UnreadCountEvent {

    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
