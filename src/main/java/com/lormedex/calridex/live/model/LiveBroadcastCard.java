/*
 * Gson fills both counts; a field missing from the JSON stays 0.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广播卡：单价（金币）和剩余张数。
 */
public class LiveBroadcastCard {

    @SerializedName("price")
    public int price;

    @SerializedName("cardNum")
    public int cardNum;
}
