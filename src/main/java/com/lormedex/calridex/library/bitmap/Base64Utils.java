/*
 * Wraps android.util.Base64 for one-line encoding; NO_WRAP keeps line breaks out of the result, so
 * it fits into a single header or JSON value.
 */
package com.lormedex.calridex.library.bitmap;

import android.util.Base64;

/**
 * Base64 编码。
 */
public class Base64Utils {

    /**
     * Standard Base64 with padding, on one line: "ab" gives "YWI=".
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
