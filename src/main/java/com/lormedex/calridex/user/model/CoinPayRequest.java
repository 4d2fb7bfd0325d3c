/*
 * Carries one params string, set directly or through setParams, which only assigns it.
 */
package com.lormedex.calridex.user.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 金币支付请求，params 为加密后的金额
 */
public class CoinPayRequest extends BaseRequest {
    public String params;

    public void setParams(String params) {
        this.params = params;
    }
}
