/*
 * Carries the pk flag as an int, 0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * PK 开关请求，1 开 0 关
 */
public class PkSwitchRequest extends BaseRequest {
    public int pk;
}
