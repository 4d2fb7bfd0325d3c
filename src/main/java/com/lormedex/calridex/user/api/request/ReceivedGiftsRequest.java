/*
 * Carries the uid whose gifts are asked for, as a string.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 收到的礼物请求
 */
public class ReceivedGiftsRequest extends BaseRequest {
    public String uid;
}
