/*
 * The PK state as Gson reads it. isPk is a boxed Boolean, so a missing field stays null rather
 * than false. pkType stays 0 when it is absent.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 当前 PK 状态：是否在 PK（null 视为否）和 PK 类型。
 */
public class LivePKConfig {

    @SerializedName("isPk")
    public Boolean isPk;

    @SerializedName("pkType")
    public int pkType;

    @SerializedName("pkId")
    public String pkId;

    /** 对手主播昵称和本场 PK 礼物（进房时 PK 已在进行） */
    @SerializedName("otherNickname")
    public String otherNickname;

    @SerializedName("pkGift")
    public String pkGift;
}
