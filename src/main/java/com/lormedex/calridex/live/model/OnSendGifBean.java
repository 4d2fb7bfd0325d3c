package com.lormedex.calridex.live.model;

/**
 * 聊天室推送 onSendGift：有人送了礼物。
 */
public class OnSendGifBean {

    public String uid;
    public String nickname;
    public String giftId;
    public String giftName;
    public int giftNum;
    public String androidSvgaEffect;
    /** "&lt;发送者 uid&gt;_&lt;发送时间毫秒&gt;" */
    public String msgId;
    public boolean isNew;
}
