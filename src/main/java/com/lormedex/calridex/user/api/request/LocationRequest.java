/*
 * Carries longitude and latitude as doubles; both stay 0.0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 位置请求
 */
public class LocationRequest extends BaseRequest {
    public double longitude;
    public double latitude;
}
