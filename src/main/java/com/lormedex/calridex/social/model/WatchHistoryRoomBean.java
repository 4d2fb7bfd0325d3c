package com.lormedex.calridex.social.model;

/**
 * 观看历史中的直播间
 */
public class WatchHistoryRoomBean {
}
