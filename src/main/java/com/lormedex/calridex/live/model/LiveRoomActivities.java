package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间活动信息。
 */
public class LiveRoomActivities {

    /**
     * 首充激励信息，取到后存进 UserInfoConfig。
     */
    @SerializedName("encourageFirstRechargeInfo")
    public String encourageFirstRechargeInfo;

    /** 是否向新手推荐 1 元成为粉丝 */
    @SerializedName("showFans")
    public boolean showFans;

    /** 进房后多少秒推荐 1 元成为粉丝 */
    @SerializedName("fansTime")
    public int fansTime;
}
