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
}
