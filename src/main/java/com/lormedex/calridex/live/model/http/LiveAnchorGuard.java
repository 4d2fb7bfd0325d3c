/*
 * Gson model of one guard; every field is a string, so type, timeType and cost must be parsed
 * before comparing or sorting.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 主播的一位守护。花费 cost 是数字文本。
 */
public class LiveAnchorGuard {

    @SerializedName("uid")
    public String uid;

    @SerializedName("mid")
    public String mid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("type")
    public String type;

    @SerializedName("timeType")
    public String timeType;

    /**
     * Long.parseLong("1200") gives 1200; other text throws NumberFormatException.
     */
    @SerializedName("cost")
    public String cost;

    @SerializedName("logoJumpKey")
    public String logoJumpKey;

    @SerializedName("logoJumpUrl")
    public String logoJumpUrl;
}
