/*
 * Request pairing a room id with the text to set for the voice room.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 语音房的文字。
 */
public class AudioTxtRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("audioTxt")
    public String audioTxt;
}
