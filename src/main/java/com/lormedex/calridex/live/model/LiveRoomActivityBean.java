/*
 * One activity as Gson reads it: logo, progress, the pair info and where a tap on the logo leads.
 * For example, a count of 30 with a target of 100 is 30 of 100 done.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间活动区的一项：图标、进度（当前数 / 目标数，目标 -1 表示没有目标）和点开的 H5。
 */
public class LiveRoomActivityBean {

    @SerializedName("activityId")
    public String activityId;

    @SerializedName("logo")
    public String logo;

    @SerializedName("activityPropertyCount")
    public long activityPropertyCount;

    /**
     * Gson keeps this initializer when targetNum is absent, so a missing target reads as -1, not
     * 0.
     */
    @SerializedName("targetNum")
    public long targetNum = -1;

    @SerializedName("pairInfos")
    public OnActivityPairInfo pairInfos;

    @SerializedName("logoJumpKey")
    public String logoJumpKey;

    @SerializedName("logoJumpUrl")
    public String logoJumpUrl;
}
