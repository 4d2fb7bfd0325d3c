/*
 * Stand-in for the closed Huawei HMS Agent kit, which connects the app to the HMS Core service of Huawei phones.
 * There is no HMS Core here, so connect and checkUpdate answer a handler, when one is given, with a failure code.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public final class HMSAgent {

    /** Result code when HMS Core is missing on the device. */
    private static final int RESULT_SERVICE_MISSING = 1;

    private static Application application;

    private HMSAgent() {
    }

    /**
     * Remembers the application the agent works for.
     *
     * @return whether the agent was set up
     */
    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    /**
     * Connects to HMS Core. The handler may be null.
     */
    public static void connect(Activity activity, ConnectHandler callback) {
        // The activity is ignored and nothing is connected: the handler gets the failure code at
        // once, on the calling thread. HMS Agent instead tries to connect to HMS Core and answers
        // later.
        if (callback != null) {
            callback.onConnect(RESULT_SERVICE_MISSING);
        }
    }

    /**
     * Checks whether the app needs an update through HMS. The handler may be null.
     */
    public static void checkUpdate(Activity activity, CheckUpdateHandler callback) {
        // No update check or update prompt ever happens; the handler just gets the failure code at
        // once. HMS Agent's checkUpdate can instead show HMS Core's update screen.
        if (callback != null) {
            callback.onResult(RESULT_SERVICE_MISSING);
        }
    }
}
