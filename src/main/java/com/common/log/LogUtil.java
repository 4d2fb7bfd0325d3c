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
}
