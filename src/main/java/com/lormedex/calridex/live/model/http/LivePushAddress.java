/*
 * Gson model with the single pushAddr string a stream publisher connects to.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 推流地址。
 */
public class LivePushAddress {

    @SerializedName("pushAddr")
    public String pushAddr;
}
