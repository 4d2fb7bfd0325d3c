/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK. The real SDK has the mobile carrier's
 * gateway confirm the device's own phone number and hands the app a login token that the app's server exchanges
 * for that number. Neither the gateway nor the vendor's servers can be reached from this build, so the stand-in
 * takes the number the device itself reports (TelephonyManager's line number): one-click login is offered only
 * when there is one, its login page is a dialog of its own, and the token handed back is made from the number
 * ("jv:" + number, in URL-safe Base64) for the backend stand-in to read.
 */
package cn.jiguang.verifysdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;

public class JVerificationInterface {

    /** Init result for a successful init. */
    private static final int CODE_INIT_SUCCESS = 8000;
    /** loginAuth result: the number was verified and the content is the login token. */
    public static final int CODE_LOGIN_SUCCESS = 6000;
    /** loginAuth result: the user left the login page. */
    public static final int CODE_LOGIN_CANCELLED = 6002;

    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;

    private JVerificationInterface() {
    }

    /**
     * Turns the SDK's debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Sets up the SDK and reports the result to the callback.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_INIT_SUCCESS, "init success");
        }
    }

    /**
     * Whether this device's number can be verified: here, whether the device reports one.
     */
    public static boolean checkVerifyEnable(Context context) {
        return localNumber(context) != null;
    }

    /**
     * The look of the login page, with the app's own views on it.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * Opens the login page for this device's number. Logging in reports CODE_LOGIN_SUCCESS with the token;
     * leaving the page reports CODE_LOGIN_CANCELLED. A custom view added with finishFlag closes the page
     * and reports only its own click.
     */
    public static void loginAuth(Context context, VerifyListener listener) {
        String number = localNumber(context);
        LinearLayout views = new LinearLayout(context);
        views.setOrientation(LinearLayout.HORIZONTAL);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("One-click login")
                .setMessage(mask(number))
                .setView(views)
                .setPositiveButton("Log in with this number", (d, which) -> listener.onResult(CODE_LOGIN_SUCCESS,
                        Base64.encodeToString(("jv:" + number).getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP | Base64.URL_SAFE), "CM"))
                .setNegativeButton("Other ways", (d, which) -> listener.onResult(CODE_LOGIN_CANCELLED, "cancelled", "CM"))
                .setCancelable(false)
                .create();
        if (uiConfig != null) {
            for (JVerifyUIConfig.CustomView custom : uiConfig.customViews) {
                views.addView(custom.view);
                custom.view.setOnClickListener((View v) -> {
                    if (custom.finishFlag) {
                        dialog.dismiss();
                    }
                    custom.callback.onClicked(context, v);
                });
            }
        }
        dialog.show();
    }

    private static String localNumber(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String number) {
        if (number == null || number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
