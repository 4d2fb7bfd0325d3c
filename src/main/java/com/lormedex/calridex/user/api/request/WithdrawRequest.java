/*
 * Carries a target id, the amount as a string, and window.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提现请求
 */
public class WithdrawRequest extends BaseRequest {
    public String toId;
    public String amount;
    public String window;
}
