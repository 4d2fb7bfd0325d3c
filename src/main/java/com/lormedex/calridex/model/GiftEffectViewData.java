/*
 * Mutable state of one gift slot. msgWhat is fixed when the slot is created, so each slot keeps
 * its own fade message id, while the other fields are overwritten for each gift shown.
 */
package com.lormedex.calridex.model;

/**
 * 直播间一个连击礼物栏当前显示的礼物：谁送的、什么礼物、这次多少个、连击到第几次。
 * msgWhat 是这一栏 3.5 秒后淡出的消息号。
 */
public class GiftEffectViewData {

    /** 这一栏淡出用的 Message.what */
    public final int msgWhat;

    public boolean isVisible;
    /** 这次送的数量 */
    public int giftNum;
    /** 连击次数 */
    public int groupCount;
    /** 连击累计数量 */
    public int totalNum;
    public String giftId;
    public String giftName;
    public String giftIcon;
    /** 送礼人 */
    public String uid;
    public String nickname;
    public String avatar;
    /** 礼物总价（金币），决定这一栏的底色 */
    public int giftPrice;
    public String bonusButtonEnabled;
    /** 显示多久（毫秒） */
    public int visibleTime;
    /** 数量是活动的固定赠送数，显示活动角标 */
    public boolean isActivityFlag;

    /**
     * The only constructor takes the message id, so every slot has one from the start.
     */
    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }
}
