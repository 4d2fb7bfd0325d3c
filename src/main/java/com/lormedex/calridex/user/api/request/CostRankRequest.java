/*
 * Carries one int field, order, which stays 0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 消费排行请求，order 为排序方式
 */
public class CostRankRequest extends BaseRequest {
    public int order;
}
