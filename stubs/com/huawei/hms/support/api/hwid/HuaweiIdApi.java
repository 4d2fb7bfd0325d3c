/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers). The stand-in signs in through a dialog of its own that stands for the HUAWEI ID sign-in screen: the
 * user types the account name there, and the HUAWEI ID handed back (open id and access token) is made from
 * that name. Closing the dialog gives a failed result with status STATUS_CANCELLED.
 */
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HuaweiIdApi {

    /** The stand-in's status for a sign-in the user closed. */
    public static final int STATUS_CANCELLED = 2012;

    public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
        // The client is never used and may be unconnected. Each call of setResultCallback opens a
        // new dialog. In the SDK, sign-in runs through HMS Core over the client's connection.
        return callback -> {
            EditText name = new EditText(activity);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("HUAWEI ID sign-in")
                    .setView(name)
                    .setPositiveButton("Sign in", null)
                    .setNegativeButton("Cancel", (d, which) ->
                            callback.onResult(new SignInResult(new Status(STATUS_CANCELLED), null)))
                    .setCancelable(false)
                    .create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String account = name.getText().toString().trim();
                if (account.isEmpty()) {
                    return;
                }
                dialog.dismiss();
                // The open id and token are derived from the typed name alone, so the same name
                // always gives the same HUAWEI ID, here and in every later sign-in. The SDK's ids
                // come from Huawei's servers instead.
                String openId = sha256("hwid:" + account).substring(0, 24);
                callback.onResult(new SignInResult(new Status(0),
                        new SignInHuaweiId(openId, sha256("token:hwid:" + account), account, "", 0)));
            });
        };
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
