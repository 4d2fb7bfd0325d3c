/*
 * Gson model for a couple in an activity, carried as OnSendGifBean.pairInfos; activityId picks
 * which activity.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 情侣活动里一对人的信息，显示在对应活动的图标下。
 */
public class OnActivityPairInfo {

    @SerializedName("activityId")
    public String activityId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("pairNickname")
    public String pairNickname;
}
