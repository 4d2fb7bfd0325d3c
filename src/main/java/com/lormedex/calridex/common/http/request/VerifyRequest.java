/*
 * Carries a verify string and device info in a request; the deviceInfo field goes out under the
 * JSON key tdDeviceInfo.
 */
package com.lormedex.calridex.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 请求数据
 *
 */

public class VerifyRequest extends BaseRequest {

    @SerializedName("verify")
    public String verify;
    @SerializedName("tdDeviceInfo")
    public String deviceInfo;

}
