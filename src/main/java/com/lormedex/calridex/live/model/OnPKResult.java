/*
 * Gson model of a PK outcome; OnPKEnd extends it, so fields added here also arrive in end
 * messages.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 结果（onPKResult）：胜方主播 id（"0" 为平局）、MVP 和惩罚。
 */
public class OnPKResult {

    @SerializedName("pkId")
    public String pkId;

    /**
     * Compare with equals, not ==; a draw is the string "0".
     */
    @SerializedName("winner")
    public String winner;

    @SerializedName("showPunish")
    public boolean showPunish;

    @SerializedName("punishPic")
    public String punishPic;

    @SerializedName("pkMvpEffectUrl")
    public String pkMvpEffectUrl;

    /**
     * Stays null when the JSON has no mvpInfo.
     */
    @SerializedName("mvpInfo")
    public MvpInfo mvpInfo;

    /** 本场送礼最多的人 */
    public static class MvpInfo {

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("headPic")
        public String headPic;
    }
}
