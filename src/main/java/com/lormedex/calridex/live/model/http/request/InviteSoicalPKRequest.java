/*
 * Request naming the anchor to challenge by mid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 邀请 PK。
 */
public class InviteSoicalPKRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;
}
