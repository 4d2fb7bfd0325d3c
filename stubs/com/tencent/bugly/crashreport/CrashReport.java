/*
 * Stand-in for the closed Tencent Bugly crash-report SDK. The real SDK uploads crashes to the vendor's servers,
 * which this build cannot reach; this one only keeps what it was set up with and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;
    private static boolean debugMode;
    private static String userId;

    private CrashReport() {
    }

    /**
     * Sets crash reporting up for the app.
     *
     * @param appId   the app's id at the vendor
     * @param isDebug whether the SDK logs
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Installs no crash handler, unlike Bugly, so crashes reach the default handler.
        CrashReport.appId = appId;
        CrashReport.debugMode = isDebug;
    }

    /**
     * Sets the user the reports are filed under.
     */
    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }
}
