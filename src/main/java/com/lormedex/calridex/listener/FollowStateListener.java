package com.lormedex.calridex.listener;

/**
 * 关注状态变化的一方（MVP 视图的标记接口）。
 */
public interface FollowStateListener {
}
