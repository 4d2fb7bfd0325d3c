/*
 * Request carrying the room id and the push frame's width and height as ints.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上报推流画面尺寸。
 */
public class ReportLiveScreenRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("screenWidth")
    public int screenWidth;

    @SerializedName("screenHeight")
    public int screenHeight;
}
