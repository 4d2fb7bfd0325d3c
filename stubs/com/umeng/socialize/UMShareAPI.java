/*
 * Stand-in for the closed Umeng share SDK, which shares to and signs in with WeChat, QQ and Weibo through their
 * apps and servers, none of which this build can reach. It keeps the settings set at app start, and signs in
 * through a dialog of its own that stands for the platform's authorisation screen: the user types the account
 * name there, and the platform user handed back (ids and access token) is made from the platform and that name. A share's result page never
 * comes back here, so onActivityResult and release have nothing to hand on or free.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * getPlatformInfo never reads the stored share config and asks for a name every time. iconurl and
 * gender come back empty, where the platform would give the user's picture and gender. The same
 * platform and name always give the same access token, which never expires.
 */
public class UMShareAPI {

    /** The action code of a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    /**
     * The one instance for the app.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /**
     * Authorises with the platform and hands the platform user to the listener, or onCancel when the user
     * closes the screen. An empty name signs nobody in: the screen stays open.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        EditText name = new EditText(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(platform + " sign-in")
                .setView(name)
                .setPositiveButton("Authorize", null)
                .setNegativeButton("Cancel", (d, which) -> listener.onCancel(platform, ACTION_GET_PROFILE))
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String account = name.getText().toString().trim();
            if (account.isEmpty()) {
                return;
            }
            dialog.dismiss();
            listener.onComplete(platform, ACTION_GET_PROFILE, user(platform, account));
        });
    }

    /** The platform's result screens are not used by this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Lets go of the screens it was given. */
    public void release() {
    }

    private static Map<String, String> user(SHARE_MEDIA platform, String account) {
        String id = sha256(platform + ":" + account).substring(0, 16);
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", "u" + id);
        }
        data.put("accessToken", sha256("token:" + platform + ":" + account));
        data.put("name", account);
        data.put("iconurl", "");
        data.put("gender", "");
        return data;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
