/*
 * A process-wide singleton that tracks connectivity. register installs a ConnectionChangeReceiver
 * for CONNECTIVITY_ACTION; its listener updates the disconnected and wifiConnected flags and posts
 * a NetworkEvent on the default EventBus. Callers can read the flags through the getters or
 * subscribe to the events. Both flags stay false until the first callback after register, and
 * unregister removes the receiver.
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.receiver.ConnectionChangeReceiver;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

/** 监听网络环境的变化, 用来获取当前网络环境 */
public class NetworkMonitor {

    private static final String TAG = "";
    
    private Context appContext;
    private ConnectionChangeReceiver connectionReceiver;
    /** 网络是否断开 */
    protected boolean disconnected = false;
    private boolean wifiConnected = false;
    private static NetworkMonitor instance;

    private NetworkMonitor(Context context) {
        // Keeps only the application context so the singleton never holds an Activity alive.
        appContext = context.getApplicationContext();
    }

    public static NetworkMonitor getInstance(Context context) {
        // Double-checked locking: the lock is taken only while no instance exists, and the context
        // passed on any later call is ignored.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if(instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Each call creates a new receiver, so every register should be paired with unregister
		// before registering again.
		connectionReceiver = new ConnectionChangeReceiver();
		connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {

			@Override
			public void onWifiConnected() {
				Logger.log(TAG, "ConnectionChangeReceiver wifiConnected", true);
				disconnected = false;
				wifiConnected = true;
				EventBus.getDefault().post(NetworkEvent.of(NetworkEvent.TYPE_WIFI));
			}

			@Override
			public void onNoConnection() {
				Logger.log(TAG, "ConnectionChangeReceiver noConnected", true);

				AppUtil.showToast("");
				// Losing the connection clears wifiConnected too; no callback leaves both flags
				// true at once.
				disconnected = true;
				wifiConnected = false;
				EventBus.getDefault().post(NetworkEvent.of(NetworkEvent.TYPE_NONE));
			}

			@Override
			public void onGprsConnected() {
				Logger.log(TAG, "ConnectionChangeReceiver gprsConnected", true);
				disconnected = false;
				wifiConnected = false;
				EventBus.getDefault().post(NetworkEvent.of(NetworkEvent.TYPE_GPRS));
			}
		});
		appContext.registerReceiver(connectionReceiver, filter);
    }

    public void unregister() {
        if(connectionReceiver != null) {
            appContext.unregisterReceiver(connectionReceiver);
            // Nulling the field makes a second unregister a no-op instead of unregistering the
            // same receiver twice.
            connectionReceiver = null;
        }
    }

    /** 网络是否断开 */
    public boolean isDisconnected() {
        return disconnected;
    }
    
    /** 是否连接到WIFI */
    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public static class NetworkEvent {
        public static final int TYPE_GPRS = 1;
        public static final int TYPE_WIFI = 2;
        public static final int TYPE_NONE = 3;
        
        public int type;

        private NetworkEvent(int type) {
            this.type = type;
        }
        
        public static NetworkEvent of(int type) {
            return new NetworkEvent(type);
        }
    }
}
