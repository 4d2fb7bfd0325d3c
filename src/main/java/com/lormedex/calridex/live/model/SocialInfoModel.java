package com.lormedex.calridex.live.model;

/**
 * 多人直播间的信息。
 */
public class SocialInfoModel {
}
