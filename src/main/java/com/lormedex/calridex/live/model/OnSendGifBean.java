/*
 * One flat object per gift push, read by field name, so a renamed field stops matching its key;
 * numeric values such as cost, leftCoin and comboGiftNum arrive as text and need parsing before
 * arithmetic.
 */
package com.lormedex.calridex.live.model;

/**
 * 聊天室推送 onSendGift：有人送了礼物。
 */
public class OnSendGifBean {

    public String androidSvgaEffect;
    /** "&lt;发送者 uid&gt;_&lt;发送时间毫秒&gt;" */
    public String msgId;
    public boolean isNew;

    /* 礼物特效用到的字段 */
    public String fromUid;
    public String fromNickName;
    public String fromHeadPic;
    /** 礼物 id 与名称、图标 */
    public String pId;
    public String pName;
    public String giftPic;
    /** 送出的数量 */
    public int num;
    /** 这次的总价（金币） */
    public String cost;
    /** 送礼人送出后的余额 */
    public String leftCoin;
    /** 背包礼物的背包项 id；花金币送出的为空 */
    public String pkgItemsetId;
    /** 连击：是否连击、连击次数、连击累计数量 */
    public boolean combo;
    public int comboNum;
    /**
     * Text, unlike comboNum, so parse it before doing arithmetic.
     */
    public String comboGiftNum;
    /** 暴击礼物：可连击的秒数、暴击倍数、是否播放暴击动画 */
    public int criticalComboTime;
    public int criticalNum;
    public boolean criticalAnimate;
    /** 全屏特效：另一种特效地址、是否为 skottie 特效、播放次数 */
    public String androidEffect1;
    public boolean useSkottie;
    /**
     * How many times the full-screen effect repeats; 0 when the key is absent.
     */
    public int animationTimes;
    /** "1" 时送礼人可点奖励倒计时按钮 */
    public String bonusButtonEnabled;
    /** 奖励倍数 */
    public GiftBonus giftBonus;
    /** 参与的活动 */
    public String activityId;
    /** 活动类型：4 时按阶段目标计数 */
    public int activityType;
    /** 活动收到的礼物总数 */
    public long activityTotalGiftNum;
    /** 阶段模式：当前数量与当前目标 */
    public long stBoCurNum;
    /**
     * Divide stBoCurNum by this for stage progress, e.g. 30 of 50 is 60% of the stage.
     */
    public long stBoCurTarNum;
    /** 情侣活动的双方 */
    public OnActivityPairInfo pairInfos;
    /** PK 的 MVP 特效：MVP 的昵称与头像 */
    public boolean isPKMvp;
    /**
     * Read only when isPKMvp is true.
     */
    public String mvpNickname;
    public String mvpHeadPic;
    /** 福利盒子的特效 */
    public boolean isWelfareBox;

    /** 礼物奖励：各次得到的倍数，如 {"2", "5"} */
    public static class GiftBonus {
        /**
         * A JSON array of strings; a missing key leaves it null.
         */
        public String[] bonus_times;
    }
}
