package com.lormedex.calridex.live.model;

/**
 * 直播间消息用到的常量。
 */
public class LiveConstants {

    /**
     * 广播、系统消息的 jumpKey：点击时打开用户名片（同启动图跳转类型里的 3：个人主页）
     */
    public static final String SYSTEM_MSG_TYPE_USER = "3";
}
