package com.lormedex.calridex.live.model;

/**
 * 直播间礼物面板的数据。
 */
public class LiveRoomGifts {
}
