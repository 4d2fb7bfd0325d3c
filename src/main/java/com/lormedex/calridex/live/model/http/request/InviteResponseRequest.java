/*
 * Reply to a seat invitation: op carries the answer code and inviterUid names who invited.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 回应上麦邀请。
 */
public class InviteResponseRequest extends BaseRequest {

    @SerializedName("op")
    public int op;

    @SerializedName("inviterUid")
    public String inviterUid;
}
