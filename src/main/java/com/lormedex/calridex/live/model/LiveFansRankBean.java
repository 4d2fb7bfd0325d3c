package com.lormedex.calridex.live.model;

/**
 * 直播间粉丝排行。目前没有代码读取它的字段。
 */
public class LiveFansRankBean {
}
