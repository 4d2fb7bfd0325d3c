/*
 * Stand-in for the closed TongDun anti-fraud SDK (FMAgent): the real one collects a device
 * fingerprint and returns it as an opaque "black box" string that only TongDun's servers read.
 * Here the black box is made from the device's ANDROID_ID and the package name, so the app's
 * anti-fraud upload carries a value tied to the device; nothing leaves the app.
 */
package cn.tongdun.android.shell;

import android.content.Context;
import android.provider.Settings;

public class FMAgent {

    /** The production environment of TongDun's servers. */
    public static final String ENV_PRODUCTION = "product";

    private static String environment;

    /**
     * Starts the SDK for an environment; the stand-in only keeps it.
     */
    public static void init(Context context, String env) {
        environment = env;
    }

    public static String onEvent(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + (androidId == null ? "" : androidId);
    }
}
