/*
 * Carries a single string id chosen by the caller.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按 id 查询详情的请求
 */
public class DetailRequest extends BaseRequest {
    public String id;
}
