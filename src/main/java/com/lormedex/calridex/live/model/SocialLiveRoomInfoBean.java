package com.lormedex.calridex.live.model;

/**
 * 多人直播间的房间信息。
 */
public class SocialLiveRoomInfoBean {
}
