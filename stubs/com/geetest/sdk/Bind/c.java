/*
 * Stand-in for the closed Geetest GT3 captcha SDK, under the obfuscated name the app uses (com.geetest.sdk.Bind.c).
 * The real SDK fetches a challenge from the app's server (first URL), shows Geetest's slider captcha from
 * Geetest's servers, then posts the solved challenge to the app's server (second URL). Geetest's servers
 * cannot be reached from this build, so the captcha is a dialog of its own with a "Verify" button that stands
 * for solving it: the validate value it hands on is made from the challenge (MD5 of challenge + ":passed"),
 * which the backend stand-in checks. Both requests to the app's server are real. The challenge is read from the
 * answer's "data" object when the server wraps it in its envelope.
 */
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class c {

    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 15000;
    private int webviewTimeout = 10000;
    private boolean firstSwitch;
    private boolean secondSwitch;
    private AlertDialog dialog;

    public c(Context context) {
    }

    /** A switch set before a run; kept, the stand-in's dialog does not use it. */
    public void b(boolean value) {
        firstSwitch = value;
    }

    /** A switch set after a run starts; kept, the stand-in's dialog does not use it. */
    public void a(boolean value) {
        secondSwitch = value;
    }

    /** Timeout of the requests to the app's server, in milliseconds. */
    public void a(int millis) {
        timeout = millis;
    }

    /** Timeout of the captcha page, in milliseconds; the stand-in has no page to load. */
    public void b(int millis) {
        webviewTimeout = millis;
    }

    /**
     * Runs a captcha: first request, dialog, second request.
     */
    public void a(Context context, String captchaUrl, String validateUrl, String lang, b listener) {
        String query = form(listener.a());
        new Thread(() -> {
            try {
                String text = request(captchaUrl + (captchaUrl.contains("?") ? "&" : "?") + query, null);
                JSONObject answer = new JSONObject(text);
                JSONObject captcha = answer.optJSONObject("data") != null ? answer.optJSONObject("data") : answer;
                main.post(() -> {
                    listener.a(captcha);
                    show(context, captcha.optString("challenge"), validateUrl, listener);
                });
            } catch (Exception e) {
                main.post(() -> listener.c(String.valueOf(e)));
            }
        }).start();
    }

    /** Closes the dialog after a passed run. */
    public void e() {
        dismiss();
    }

    /** Closes the dialog after a failed run. */
    public void f() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(Context context, String challenge, String validateUrl, b listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("Captcha")
                .setPositiveButton("Verify", null)
                .setNegativeButton("Close", (d, which) -> listener.a(1))
                .setCancelable(false)
                .create();
        dialog.show();
        listener.b();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String validate = md5(challenge + ":passed");
            JSONObject result = new JSONObject();
            try {
                result.put("geetest_challenge", challenge);
                result.put("geetest_validate", validate);
                result.put("geetest_seccode", validate + "|jordan");
            } catch (Exception ignored) {
                // put with non-null names does not fail
            }
            listener.a(result.toString());
            if (listener.c()) {
                listener.a(true, result.toString());
                return;
            }
            String body = "geetest_challenge=" + challenge + "&geetest_validate=" + validate
                    + "&geetest_seccode=" + validate + "%7Cjordan" + "&" + form(listener.d());
            new Thread(() -> {
                try {
                    String answer = request(validateUrl, body);
                    main.post(() -> listener.b(answer));
                } catch (Exception e) {
                    main.post(() -> listener.c(String.valueOf(e)));
                }
            }).start();
        });
    }

    private String request(String url, String formBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (formBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception ignored) {
                    // UTF-8 is always there
                }
            }
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
