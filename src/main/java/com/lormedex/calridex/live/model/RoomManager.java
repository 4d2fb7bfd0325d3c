package com.lormedex.calridex.live.model;

/**
 * 直播间管理员。目前没有代码读取它的字段。
 */
public class RoomManager {
}
