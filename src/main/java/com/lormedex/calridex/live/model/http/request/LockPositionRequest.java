/*
 * Request naming the seat to lock; its shape matches UnLockPositionRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 麦位。
 */
public class LockPositionRequest extends BaseRequest {

    @SerializedName("position")
    public int position;
}
