package com.lormedex.calridex.live.model;

/**
 * 礼物面板里可选的一个赠送数量（房间礼物配置的 giftSendItem）。targetPid 不为空且不为 "0" 时，
 * 这个数量是某件礼物的固定赠送数（连击区显示活动角标）。
 */
public class LiveGiftNum {

    /** 数量，如 "66" */
    public String num;

    /** 适用的礼物 id；"0" 或空为所有礼物 */
    public String targetPid;
}
