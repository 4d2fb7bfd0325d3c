/*
 * Gson model identifying the failed PK by pkId, with server text in msg.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 邀请超时或被取消（onPKFail）。
 */
public class OnPKFail {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("msg")
    public String msg;
}
