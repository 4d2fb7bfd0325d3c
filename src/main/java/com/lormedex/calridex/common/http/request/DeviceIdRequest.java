/*
 * Carries device identifiers in a request; Gson serializes each field under the JSON key named in
 * its annotation.
 */
package com.lormedex.calridex.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 请求数据
 *
 */

public class DeviceIdRequest extends BaseRequest {

    @SerializedName("udid")
    public String udid;
    @SerializedName("imei")
    public String imei;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("mac")
    public String mac;

}
