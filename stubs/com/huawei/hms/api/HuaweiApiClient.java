/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): the client the ID kit signs in through. The stand-in's client connects at once (the connection is
 * reported on the main thread, as the SDK does), to a sign-in service of its own (see HuaweiIdApi).
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {

    private final ConnectionCallbacks connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    private HuaweiApiClient(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect(Activity activity) {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // The activity is ignored and no HMS Core is reached, so the client always ends up
        // connected on the next turn of the main loop. The SDK binds to HMS Core and can fail or
        // be suspended instead; here onConnectionSuspended is never called.
        handler.post(() -> {
            connecting = false;
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
        }

        /**
         * The API and its options are dropped, so every client signs in through HuaweiIdApi
         * whatever was added, unlike the SDK, whose builder registers each API it is given.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        /** The stand-in's client never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(connectionCallbacks);
        }
    }
}
