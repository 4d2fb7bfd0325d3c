/*
 * Carries one uid, set directly or through setUid, which only assigns it.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 拉黑／取消拉黑的请求
 */
public class BlacklistRequest extends BaseRequest {
    public String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
