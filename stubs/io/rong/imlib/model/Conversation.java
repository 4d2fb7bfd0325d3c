/*
 * Stand-in for the closed Rong Cloud IM SDK: one conversation of the list (the other party and the unread count).
 */
package io.rong.imlib.model;

public class Conversation {
    private final String targetId;
    private final int unreadMessageCount;

    public Conversation(String targetId, int unreadMessageCount) {
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
