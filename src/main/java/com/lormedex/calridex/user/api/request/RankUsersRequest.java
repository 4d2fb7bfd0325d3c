/*
 * Carries one int field, type, which stays 0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 排行列表请求
 */
public class RankUsersRequest extends BaseRequest {
    public int type;
}
