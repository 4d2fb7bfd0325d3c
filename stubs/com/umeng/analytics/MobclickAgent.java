/*
 * Stand-in for the closed Umeng analytics SDK. The real SDK sends its statistics to the vendor's servers, which
 * this build cannot reach; this one only keeps its settings.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static boolean catchUncaughtExceptions = true;

    private MobclickAgent() {
    }

    /**
     * Sets whether the SDK collects uncaught exceptions (on by default).
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    /** Counts one event; the vendor's servers are not reached, so nothing is sent. */
    public static void onEvent(Context context, String eventId) {
    }
}
