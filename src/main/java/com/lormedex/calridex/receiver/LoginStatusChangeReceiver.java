/*
 * Relays login-status broadcasts to one listener, passing the status int straight through without
 * checking its value.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录状态变化广播（action "login_status_change_action"）的接收者：把广播里的登录状态
 * （extra {@link #EXTRA_LOGIN_STATUS}，1 为已登录，缺省为 0）交给监听者。
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    /**
     * Senders and the registered IntentFilter must both use this exact string, or the broadcast
     * never reaches onReceive.
     */
    public static final String ACTION = "login_status_change_action";
    public static final String EXTRA_LOGIN_STATUS = "loginStatus";

    private LoginStatusListener listener;

    public void setListener(LoginStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (listener != null) {
            listener.onLoginStatusChanged(intent.getIntExtra(EXTRA_LOGIN_STATUS, 0));
        }
    }

    public interface LoginStatusListener {
        void onLoginStatusChanged(int loginStatus);
    }
}
