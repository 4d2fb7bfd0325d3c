/*
 * Static helpers that write to Logcat under the single tag "LogUtil". print, log and logFormat
 * write at debug level, logText at info level, and logError at error level together with the
 * throwable's stack trace.
 */
package com.common.log;

import android.util.Log;

/**
 * Debug log of the beauty module.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logFormat(String msg) {
        Log.d(TAG, msg);
    }

    public static void logText(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
