package com.lormedex.calridex.live.model;

/**
 * 邀请用户进私密直播的结果。目前没有代码读取它的字段。
 */
public class InvitePrivateLiveInfo {
}
