package com.lormedex.calridex.live.model.http;

/**
 * 上下滑切换到的直播间。目前没有代码读取它的字段。
 */
public class SlideLiveRoom {
}
