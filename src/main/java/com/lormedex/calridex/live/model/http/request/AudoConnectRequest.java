/*
 * Request naming the seat position to take automatically; position stays 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 自动上麦。
 */
public class AudoConnectRequest extends BaseRequest {

    @SerializedName("position")
    public int position;
}
