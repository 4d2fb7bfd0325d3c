/*
 * Writes String.valueOf of any object to Logcat at debug level; null prints as "null". The class
 * cannot be instantiated.
 */
package com.debug.log;

import android.util.Log;

/**
 * 调试输出：把对象的文本写到 Logcat。
 */
public final class LogPrinter {

    private static final String TAG = "LogPrinter";

    private LogPrinter() {
    }

    public static void print(Object object) {
        Log.d(TAG, String.valueOf(object));
    }
}
