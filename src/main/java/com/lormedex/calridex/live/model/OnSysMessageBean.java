/*
 * Read by field name; a missing jumpType reads 0, so jumpUrl is then taken as a room number.
 */
package com.lormedex.calridex.live.model;

/**
 * 后台推送的系统消息 onSysMessage：在公屏显示 msg，带跳转时可点。
 */
public class OnSysMessageBean {

    public String msg;
    /** 跳转地址：jumpType 为 2 时是网页地址，否则是直播间号 */
    public String jumpUrl;
    /** 跳转类型：2 网页，其他为直播间 */
    public int jumpType;
}
