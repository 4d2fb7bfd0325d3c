package com.lormedex.calridex.live.model.http;

/**
 * 直播间在线观众。目前没有代码读取它的字段。
 */
public class GetLiveAudiences {
}
