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

    /**
     * Counts an event for the vendor's statistics; nothing is sent from here.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
