/*
 * Carries a push registration id in a request.
 */
package com.lormedex.calridex.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 请求数据
 *
 */

public class PushRegisterRequest extends BaseRequest {

    /**
     * The JSON key is spelled registerationId, unlike the field name, and it must match what the
     * server reads.
     */
    @SerializedName("registerationId")
    public String registrationId;
}
