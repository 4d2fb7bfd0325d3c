/*
 * Stand-in for the closed Tencent X5 (TBS) browser-core SDK. The real SDK downloads and loads a native browser
 * core; there is none here, so the callback, when given, hears that the X5 core is not used and the system WebView
 * stays in place.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Both callbacks run at once, on the calling thread, before initX5Environment returns; the X5 SDK
 * reports later.
 */
public class QbSdk {

    private QbSdk() {
    }

    /**
     * Prepares the X5 core. The callback may be null.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /**
     * Told how preparing the X5 core went.
     */
    public interface PreInitCallback {

        void onCoreInitFinished();

        /**
         * @param isX5 whether web views use the X5 core (false: the system WebView)
         */
        void onViewInitFinished(boolean isX5);
    }
}
