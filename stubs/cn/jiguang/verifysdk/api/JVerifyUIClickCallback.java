/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK: a click on an app view of the login page.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
