/*
 * Stand-in for an obfuscated logging class (com.h.a.j) of a library that can't be told from the code. It logs
 * through android.util.Log. Which level each method had is unknown: a and b log at debug, c at info.
 */
package com.h.a;

import android.util.Log;

public class j {

    private static final String TAG = "Logger";

    private j() {
    }

    /**
     * Logs an object.
     */
    public static void a(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    /**
     * Logs a message, formatted with {@link String#format} when arguments are given.
     */
    public static void b(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    /**
     * Logs a message, formatted with {@link String#format} when arguments are given.
     */
    public static void c(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
