/*
 * Request carrying the account string in a single public field.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 支付宝实名认证请求
 */
public class AlipayCertifyRequest extends BaseRequest {
    public String account;
}
