package com.lormedex.calridex.model;

/**
 * 房间是否在直播。目前没有代码读取它的字段。
 */
public class RoomIsPlayingBean {
}
