package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间配置（普通直播间和社交直播间共有的部分）。
 */
public class BaseRoomConfig {

    /**
     * 分享用的小程序，没有时为 null。
     */
    @SerializedName("shareMp")
    public LiveMiniAppBean shareMp;
}
