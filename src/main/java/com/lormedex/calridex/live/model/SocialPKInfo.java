package com.lormedex.calridex.live.model;

/**
 * 多人直播的 PK 信息。
 */
public class SocialPKInfo {
}
