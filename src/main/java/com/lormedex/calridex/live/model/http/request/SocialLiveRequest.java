/*
 * Request carrying one user id, mid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按用户 id（mid）请求。
 */
public class SocialLiveRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;
}
