package com.gj.basemodule.common;

import com.squareup.leakcanary.RefWatcher;

public class AppUtils {
    private static RefWatcher refWatcher;

    public static void initRefWatcher(RefWatcher watcher) {
        refWatcher = watcher;
    }
}
