/*
 * Feeds connectivity changes to NetworkMonitor through ShadowConnectivityManager and a
 * CONNECTIVITY_ACTION broadcast. It then checks the monitor's state queries and the NetworkEvent
 * types posted on the default EventBus, which this class receives through its own onEvent.
 */
package com.lormedex.calridex.common;

import com.calridex.videolive.AppTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.*;
import android.os.Looper;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

/** The app registers NetworkMonitor when it starts; connectivity broadcasts update it. */
@RunWith(AppTestRunner.class)
public class NetworkMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * onEvent fills this list in posting order, and the test compares it with none, wifi, GPRS at
     * the end.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(NetworkMonitor.NetworkEvent event) {
        events.add(event.type);
    }

    @Test
    public void connectivityBroadcastsSwitchTheState() {
        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
        EventBus.getDefault().register(this);
        connect(-1);
        assertTrue(monitor.isDisconnected());
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(!monitor.isDisconnected() && monitor.isWifiConnected());
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(!monitor.isDisconnected() && !monitor.isWifiConnected());
        // Unregistering before the final check keeps any later event out of the list.
        EventBus.getDefault().unregister(this);
        assertEquals(List.of(NetworkMonitor.NetworkEvent.TYPE_NONE, NetworkMonitor.NetworkEvent.TYPE_WIFI,
                NetworkMonitor.NetworkEvent.TYPE_GPRS), events);
    }

    private void connect(int type) {
        // A negative type means there is no active network at all; any other type gives a
        // connected NetworkInfo of that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper must run before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
