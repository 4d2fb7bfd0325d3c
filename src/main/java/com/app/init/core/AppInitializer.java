/*
 * A process-wide singleton that keeps the application context from the first init call only; later
 * calls are ignored. init is synchronized, so racing first calls store one context.
 */
package com.app.init.core;

import android.content.Context;

/**
 * 应用启动时的初始化入口，只执行一次
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();
    private Context context;

    public static AppInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }
}
