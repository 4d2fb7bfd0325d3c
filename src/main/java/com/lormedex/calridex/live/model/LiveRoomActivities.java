/*
 * Gathers what the room returns about its activities: the activity list, first-recharge info, the
 * fans offer and its delay, the welfare box and any running screen takeover. Gson fills all of
 * them.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import com.lormedex.calridex.live.model.http.WelfareBox;

import java.util.List;

/**
 * 直播间活动信息。
 */
public class LiveRoomActivities {

    /**
     * 首充激励信息，取到后存进 UserInfoConfig。
     */
    @SerializedName("encourageFirstRechargeInfo")
    public String encourageFirstRechargeInfo;

    /**
     * Null when the JSON carries no list.
     */
    @SerializedName("activityLists")
    public List<LiveRoomActivityBean> activityLists;

    /** 是否展示一元粉丝，和进房后多少秒展示 */
    @SerializedName("showFans")
    public boolean showFans;

    @SerializedName("fansTime")
    public int fansTime;

    @SerializedName("welfareBox")
    public WelfareBox welfareBox;

    /** 正在进行的霸屏 */
    @SerializedName("screen")
    public OnHoldScreen screen;
}
