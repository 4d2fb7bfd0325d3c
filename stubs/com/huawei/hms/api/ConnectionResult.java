/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): why a client could not connect.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
