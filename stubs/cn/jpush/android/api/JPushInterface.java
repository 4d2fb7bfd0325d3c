/*
 * Stand-in for the closed JPush (Jiguang push) SDK. The real SDK gets its registration id from the vendor's push
 * servers, which this build cannot reach; this one makes the id on the device at init and keeps it in
 * SharedPreferences, so it stays the same for as long as the app is installed. The alias set for this install is
 * kept there too (key "alias"). No push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String PREFS_NAME = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;
    private static int latestNotificationNumber;

    private JPushInterface() {
    }

    /**
     * Turns the SDK's debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this install: makes its registration id the first time.
     */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
    }

    /**
     * How many push notifications the notification bar keeps at most.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    /**
     * The registration id of this install, or "" before {@link #init(Context)} has registered it.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Sets this install's alias (a null alias leaves it as it is); tags are not kept. The callback, if any,
     * hears 0 (success).
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            prefs(context).edit().putString(KEY_ALIAS, alias).commit();
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
