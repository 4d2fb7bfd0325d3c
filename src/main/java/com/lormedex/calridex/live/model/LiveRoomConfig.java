/*
 * Adds to BaseRoomConfig the share title, text, link and picture, the timed tip messages and the
 * switches for a regiment PK win. Gson fills all of them.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 普通直播间的配置：分享的标题、文案、链接和图片。
 */
public class LiveRoomConfig extends BaseRoomConfig {

    @SerializedName("shareTitle")
    public String shareTitle;

    @SerializedName("shareContent")
    public String shareContent;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("sharePic")
    public String sharePic;

    /** 进房后定时显示的提示 */
    @SerializedName("messages")
    public LiveRoomInfoMessageBean messages;

    @SerializedName("regimentPkWin")
    public RegimentPkWin regimentPkWin;

    /** 团战 PK 胜利后的宣传卡和飘屏开关 */
    public static class RegimentPkWin {

        @SerializedName("publicityCard")
        public boolean publicityCard;

        @SerializedName("floatScreen")
        public boolean floatScreen;

        public boolean isPublicityCard() {
            return publicityCard;
        }

        public boolean isFloatScreen() {
            return floatScreen;
        }
    }
}
