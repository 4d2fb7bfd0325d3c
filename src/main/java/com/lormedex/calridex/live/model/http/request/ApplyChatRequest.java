/*
 * Seat application carrying one socialType int, 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 申请上麦。
 */
public class ApplyChatRequest extends BaseRequest {

    @SerializedName("socialType")
    public int socialType;
}
