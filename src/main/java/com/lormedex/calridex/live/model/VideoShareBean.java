/*
 * Four plain strings for a share card: title, text, link and icon.
 */
package com.lormedex.calridex.live.model;

/**
 * 录播分享数据
 */
public class VideoShareBean {
    public String title;
    public String content;
    public String url;
    public String icon;
}
