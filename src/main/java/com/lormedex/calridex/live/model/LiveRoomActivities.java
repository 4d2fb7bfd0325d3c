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
}
