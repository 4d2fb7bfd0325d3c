/*
 * Gson model with two independent lists that may differ in length; PKRankInfoBoth pairs them by
 * rank.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PK 贡献榜：本方和对方。
 */
public class PKRankBean {

    @SerializedName("mine")
    public List<PKRankInfo> mine;

    @SerializedName("other")
    public List<PKRankInfo> other;
}
