package com.lormedex.calridex.live.model;

/**
 * 多人直播间的提示文案。
 */
public class LiveSocialRoomInfoMessageBean {
}
