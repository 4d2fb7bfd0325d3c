/*
 * One timed tip that LiveRoomInfoMessageBean.loadList keys by its delay.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间定时提示的一条：进房后 delay 秒显示 msg，有 url 时带链接。
 */
public class LiveRoomInfoMsgDataBean {

    /**
     * Also the map key, so equal delays collide.
     */
    @SerializedName("delay")
    public int delay;

    @SerializedName("msg")
    public String msg;

    @SerializedName("url")
    public String url;
}
