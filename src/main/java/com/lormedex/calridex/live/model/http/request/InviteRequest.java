/*
 * Request naming the user to invite, by toUid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 邀请上麦。
 */
public class InviteRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
}
