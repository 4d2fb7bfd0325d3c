/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK. The real SDK verifies the phone number
 * through the mobile carrier's gateway and the vendor's servers, neither of which this build can reach, so init
 * answers that the SDK could not be set up.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    /** Init result this stand-in reports: not 8000, the code the SDK uses for a successful init. */
    private static final int CODE_INIT_FAILED = 8004;

    private static boolean debugMode;

    private JVerificationInterface() {
    }

    /**
     * Turns the SDK's debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Sets up the SDK and reports the result to the callback. Without a carrier gateway the result is always a
     * failure.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_INIT_FAILED, "verification service not available");
        }
    }
}
