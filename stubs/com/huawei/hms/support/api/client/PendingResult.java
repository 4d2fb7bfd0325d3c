/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): a call whose result comes later.
 */
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);
}
