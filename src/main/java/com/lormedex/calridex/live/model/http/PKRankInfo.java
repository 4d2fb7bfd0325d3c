/*
 * Gson model of one contributor; the same shape fills both lists of PKRankBean.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * PK 贡献榜的一位用户。
 */
public class PKRankInfo {

    @SerializedName("uid")
    public String uid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;
}
