package com.lormedex.calridex.live.model;

/**
 * 多人直播间的管理员。
 */
public class SocialRoomAdmin {
}
