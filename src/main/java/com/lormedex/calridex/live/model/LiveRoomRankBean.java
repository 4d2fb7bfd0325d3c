package com.lormedex.calridex.live.model;

/**
 * 直播间榜单的一项。目前没有代码读取它的字段。
 */
public class LiveRoomRankBean {
}
