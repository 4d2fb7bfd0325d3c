package com.lormedex.calridex.live.model;

/**
 * 录播分享数据
 */
public class VideoShareBean {
}
