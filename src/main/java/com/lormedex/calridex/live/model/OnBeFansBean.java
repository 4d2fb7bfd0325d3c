package com.lormedex.calridex.live.model;

/**
 * 房间消息：当前用户成为了主播的粉丝（直播间只关心消息本身，不读字段）。
 */
public class OnBeFansBean {
}
