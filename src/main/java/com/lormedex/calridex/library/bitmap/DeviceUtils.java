/*
 * Gathers device identifiers and build strings for callers that want plain text. Build values are
 * read directly, while the others come from system settings or services and are converted from
 * null to an empty string.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息。取不到的值返回空串。
 */
public class DeviceUtils {

    /**
     * 机型，如 "Pixel 3"。
     */
    public static String getDeviceName() {
        // Build.MODEL and Build.VERSION.RELEASE are returned as they are, without the null check
        // the other methods apply.
        return Build.MODEL;
    }

    /**
     * 系统版本，如 "10"。
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the value is absent, and that becomes an
        // empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * MAC address of the Wi-Fi connection.
     */
    public static String getMacAddress(Context context) {
        // Gets WifiManager from the application context and treats a missing manager, connection
        // info or address as empty.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * IMEI; empty without the READ_PHONE_STATE permission.
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that
            // exception, a null manager and a null id all end as an empty string.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
