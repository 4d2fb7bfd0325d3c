/*
 * Looks up the current Application by reflection on first use and caches it in the field; later
 * calls return the cached Context without another lookup.
 */
package tv.zenlemex.core.provider.impl;

import android.content.Context;

import tv.zenlemex.core.provider.Provider;

/**
 * 默认提供者：不需要参数，从当前进程的 ActivityThread 取得 Application。
 */
public class DefaultProvider implements Provider {

    private Context context;

    @Override
    public Context getContext() {
        if (context == null) {
            try {
                // Reaches ActivityThread.currentApplication by reflection. Any reflective failure
                // is rethrown as IllegalStateException, with the original exception kept as its
                // cause.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (Exception e) {
                throw new IllegalStateException("no Application in this process", e);
            }
        }
        return context;
    }
}
