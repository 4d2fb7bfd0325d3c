/*
 * Stand-in for the closed Umeng common SDK, which sets up the Umeng analytics and push SDKs. The real SDK talks to
 * the vendor's servers, which this build cannot reach; this one only keeps what it was set up with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String appkey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    private UMConfigure() {
    }

    /**
     * Sets the Umeng SDKs up for the app.
     *
     * @param appkey     the app's key at the vendor, null to read it from the manifest
     * @param channel    the channel the app was distributed through
     * @param deviceType kind of device
     * @param pushSecret secret of the push service, null without push
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
