/*
 * Gson model giving the seat position and the user id whose mic closed.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 房间推送：某麦位的用户关了麦。
 */
public class OnSocialRoomCloseVoice {

    @SerializedName("position")
    public int position;

    @SerializedName("mid")
    public String mid;
}
