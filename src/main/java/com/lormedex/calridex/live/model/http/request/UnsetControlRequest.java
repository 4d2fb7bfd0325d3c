/*
 * Counterpart of SetControlRequest with the same single toUid field.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 取消管理员。
 */
public class UnsetControlRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
}
