/*
 * Asks ConnectivityManager for the active network. A missing service and the absence of an active
 * network both give false, and a network that exists but is still connecting also counts as
 * unavailable.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Whether the device has a connected network now.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
