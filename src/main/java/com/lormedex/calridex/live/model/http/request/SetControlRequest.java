/*
 * Request naming the user to make an admin, by toUid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 设为管理员。
 */
public class SetControlRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
}
