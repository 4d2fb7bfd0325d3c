/*
 * Stand-in for the closed Sobot customer-service SDK. The real SDK talks to the vendor's chat servers, which this
 * build cannot reach; this one only keeps what it was set up with.
 */
package com.sobot.chat;

import android.content.Context;

public class SobotApi {

    private static String appkey;
    private static String partnerid;

    private SobotApi() {
    }

    /**
     * Sets the SDK up for the app.
     *
     * @param appkey    the app's key at the vendor
     * @param partnerid the user's id on the app's side, "" for none
     */
    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        SobotApi.appkey = appkey;
        SobotApi.partnerid = partnerid;
    }
}
