/*
 * Carries five strings: a target id, a reason, data, an image and window, each null until set.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提交信息请求
 */
public class SubmitInfoRequest extends BaseRequest {
    public String toId;
    public String reason;
    public String data;
    public String img;
    public String window;
}
