/*
 * Request starting a voice room with one socialDuration value.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 语音房开始。
 */
public class RoomAudioStartRequest extends BaseRequest {

    @SerializedName("socialDuration")
    public int socialDuration;
}
