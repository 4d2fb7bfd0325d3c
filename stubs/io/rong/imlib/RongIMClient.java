/*
 * Stand-in for the closed Rong Cloud IM SDK (io.rong.imlib): only the members this app calls.
 * init remembers the app key; no connection to Rong's servers is made.
 */
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }
}
