package com.lormedex.calridex.live.model;

/**
 * 分享用的小程序信息。
 */
public class LiveMiniAppBean {
}
