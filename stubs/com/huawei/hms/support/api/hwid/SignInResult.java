/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): the result of a HUAWEI ID sign-in.
 */
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class SignInResult {

    private final Status status;
    private final SignInHuaweiId huaweiId;

    SignInResult(Status status, SignInHuaweiId huaweiId) {
        this.status = status;
        this.huaweiId = huaweiId;
    }

    public boolean isSuccess() {
        return huaweiId != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return huaweiId;
    }

    public Status getStatus() {
        return status;
    }

    /** The screen to resolve a failed sign-in with: the stand-in has none. */
    public Intent getData() {
        return null;
    }
}
