/*
 * Entry push with no SerializedName, so each field name is its JSON key and renaming a field stops
 * it being filled.
 */
package com.lormedex.calridex.live.model;

/**
 * 聊天室推送 onLogin：有人进入房间。
 */
public class OnLoginBean {

    /**
     * The key is uId with a capital I, unlike the uid used by other models here.
     */
    public String uId;
    public String nickName;
    public String type;
    public int level;
    /** 进房后的在线人数 */
    public int onlineNumber;
    /** "1" 为低调进场（不显示） */
    public String lowKeyEnter;
    public boolean isGuard;
    public int guardTimeType;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public boolean useSkottie;
    /** 横屏样式的新消息 */
    public boolean isNew;
}
