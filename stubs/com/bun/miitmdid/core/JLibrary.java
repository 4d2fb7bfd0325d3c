/*
 * Stand-in for the closed MSA OAID SDK (com.bun.miitmdid): the entry that loads its native library before
 * Application.onCreate. The real library is native code for Android devices; this stand-in has nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private JLibrary() {
    }

    /**
     * Prepares the SDK for the given base context. Nothing to prepare in the stand-in.
     */
    public static void InitEntry(Context context) {
    }
}
