/*
 * Immutable EventBus payload: isFollow is true after following and false after unfollowing, and
 * uid names that user.
 */
package com.lormedex.calridex.live;

/**
 * 关注状态变化事件（EventBus）：关注或取关某个用户后发出。
 */
public class FollowEvent {

    public final boolean isFollow;
    public final String uid;

    public FollowEvent(boolean isFollow, String uid) {
        this.isFollow = isFollow;
        this.uid = uid;
    }
}
