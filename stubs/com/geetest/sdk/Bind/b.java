/*
 * Stand-in for the closed Geetest GT3 captcha SDK, under the obfuscated name the app uses (com.geetest.sdk.Bind.b):
 * the listener a captcha run reports to. Which call means what is read from the app's own log texts.
 */
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public interface b {

    /** The app's own check of the dialog result (only called when {@link #c()} is true). */
    void a(boolean isChinese, String result);

    /** The dialog was closed without passing. */
    void a(int num);

    /** Extra parameters for the first request (captcha). */
    Map<String, String> a();

    /** The answer of the first request. */
    void a(JSONObject jsonObject);

    /** The dialog is ready. */
    void b();

    /** Statistics of the run. */
    void b(JSONObject jsonObject);

    /** Whether the app checks the dialog result itself instead of the second request. */
    boolean c();

    /** The dialog result (challenge, validate, seccode as JSON). */
    void a(String result);

    /** Extra parameters for the second request (validate). */
    Map<String, String> d();

    /** The answer of the second request. */
    void b(String result);

    /** A request failed. */
    void c(String error);
}
