/*
 * Carries a uid and an int flag, all, which stays 0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 充值记录请求，all 为 1 时查全部
 */
public class RechargeRecordRequest extends BaseRequest {
    public String uid;
    public int all;
}
