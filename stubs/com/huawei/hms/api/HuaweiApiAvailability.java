/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): whether a connection error can be resolved by the user. The stand-in's client always connects, so no
 * error reaches here; none is resolvable.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Does nothing here, whereas the HMS SDK's resolveError starts a screen that lets the user fix
     * the error, such as installing or updating HMS Core.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
