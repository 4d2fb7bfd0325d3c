package com.lormedex.calridex.live.model;

/**
 * 直播中的主播（PK 对手候选）。目前没有代码读取它的字段。
 */
public class OnlineAnchor {
}
