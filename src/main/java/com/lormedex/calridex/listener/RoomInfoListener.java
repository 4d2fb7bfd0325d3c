package com.lormedex.calridex.listener;

/**
 * 收到直播间信息的一方（MVP 视图的标记接口）。
 */
public interface RoomInfoListener {
}
