/*
 * Stand-in for the closed MSA OAID SDK (com.bun.miitmdid). The real SDK asks the phone maker's identifier service
 * (on the device, through native code) for the OAID; there is no such service here, so this one reports the device
 * as unsupported and never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdkHelper {

    /** The SDK's code for "this device does not support the identifiers". */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final String TAG = "MdidSdkHelper";

    private MdidSdkHelper() {
    }

    /**
     * Starts fetching the identifiers.
     *
     * @param isSupportLog whether the SDK logs
     * @param listener     would receive the identifiers; not called, since none are supported
     * @return the init code: always {@code 1008612}, device not supported
     */
    public static int InitSdk(Context context, boolean isSupportLog, IIdentifierListener listener) {
        if (isSupportLog) {
            Log.i(TAG, "OAID is not supported on this device");
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
