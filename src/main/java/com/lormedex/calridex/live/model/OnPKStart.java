/*
 * Gson model announcing a started PK; the other* fields describe the opposing anchor, and pkId
 * links the later gift, result and end messages.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 开始（onPKStart）：对手主播、PK 礼物、类型和时长。
 */
public class OnPKStart {

    @SerializedName("pkId")
    public String pkId;

    /**
     * Same key name as in OnInvitePK and PKInviteRequest.
     */
    @SerializedName("pkType")
    public int pkType;

    /** PK 时长，秒 */
    @SerializedName("time")
    public int time;

    @SerializedName("otherMid")
    public String otherMid;

    @SerializedName("otherNickname")
    public String otherNickname;

    @SerializedName("otherHeadPic")
    public String otherHeadPic;

    /** 本场 PK 的指定礼物 */
    @SerializedName("pkGift")
    public String pkGift;
}
