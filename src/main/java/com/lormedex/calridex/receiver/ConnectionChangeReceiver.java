/*
 * Turns each connectivity broadcast into one of three listener calls. It reads the active network
 * from ConnectivityManager at the moment the broadcast arrives, so the listener sees the current
 * state rather than what the broadcast carried.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播（ConnectivityManager.CONNECTIVITY_ACTION）：按当前活动网络通知 WIFI、移动网络或断开
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Must be set before the first broadcast arrives, because onReceive calls it without checking.
     */
    private ConnectionListener connectionListener;

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            connectionListener.onNoConnection();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            connectionListener.onWifiConnected();
        } else {
            // Any connected network type other than WiFi lands here, not only mobile data.
            connectionListener.onGprsConnected();
        }
    }

    public interface ConnectionListener {
        void onWifiConnected();

        void onNoConnection();

        void onGprsConnected();
    }
}
