/*
 * Gson model of a broadcast result; a missing cardNum reads 0.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发出广播后剩下的广播卡数量。
 */
public class OnBroadcastMessageBean {

    @SerializedName("cardNum")
    public int cardNum;
}
