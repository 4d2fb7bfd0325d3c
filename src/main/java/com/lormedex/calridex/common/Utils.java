/*
 * Static helpers used across the app: screen and unit conversion, server flag parsing, RSA
 * encryption of text, tap throttling, version and resource lookups, and opening the login page.
 * Most are stateless, but both isFastDoubleClick overloads share lastClickTime, so a tap accepted
 * by one counts against the other.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.location.LocationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.ProgressBar;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.live.model.SocialLiveConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import tv.zenlemex.core.util.AppUtil;

public class Utils {

    /** 屏幕宽高（像素）：[0] 宽，[1] 高 */
    public static int[] getScreenWH(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** 服务端配置是否开启首次登录后的推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().isShowRecommend;
    }

    /**
     * RSA (PKCS#1 v1.5) encryption of the UTF-8 text with the X.509 public key.
     *
     * @param base64PublicKey the Base64 body of the PEM key, line breaks allowed
     * @return the cipher text in Base64, on one line
     */
    public static String rsaEncrypt(String base64PublicKey, String plain) throws Exception {
        // Base64.DEFAULT decoding skips line breaks, which is why a PEM body can be passed with
        // them.
        byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 v1.5 padding the text can be at most the key size in bytes minus 11, for
        // example 117 bytes for a 1024-bit key; longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** Null or "". */
    public static boolean isStrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Shows a progress dialog that the back key does not close, and returns it.
     */
    public static AlertDialog showProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        // The caller must dismiss the returned dialog; since it cannot be cancelled, nothing else
        // closes it.
        dialog.show();
        return dialog;
    }

    /**
     * Starts at 0, the same base as elapsedRealtime, so the first tap is accepted unless it comes
     * within the interval of boot.
     */
    private static long lastClickTime;

    /** 两次点击相隔不足 500 毫秒时为 true（第二次不处理） */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        // A rejected tap does not move lastClickTime, so the window runs from the last accepted
        // tap: taps 300 and 600 ms after an accepted one give true, then false.
        if (sinceLast >= 0 && sinceLast < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 系统定位服务（GPS 或网络定位）是否打开 */
    public static boolean isOPenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off; either provider being on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** 应用的版本名，取不到时为 null */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 应用的版本号，取不到时为 0 */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 服务端的开关字段："1" 或 "true" 为开 */
    public static boolean getBooleanFlag(String flag) {
        // Calling equals on the literals makes null give false; "1" must match exactly, while
        // "TRUE" or "True" also count as on.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /** dp 换算成像素（四舍五入） */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * AppUtil.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "1" 或 "true"（不分大小写）为 true，其余（含 null）为 false */
    public static boolean strBool(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** 两次点击相隔不足 interval 毫秒时为 true（第二次不处理）；与 {@link #isFastDoubleClick()} 共用上次点击时间 */
    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        if (sinceLast >= 0 && sinceLast < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 文本转整数，空或不是整数时为 defaultValue */
    public static int getInteger(String text, int defaultValue) {
        try {
            // A null text throws NullPointerException at trim, and "4.2" or "99999999999" throws
            // NumberFormatException; both are RuntimeExceptions and give defaultValue, while " 42
            // " gives 42.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * The drawable named prefix + name ("ic_icon_bonus_times_" + "2"), or 0 when there is none.
     */
    public static int getFiledDrawable(String prefix, String name) {
        Context context = AppUtil.getContext();
        // getIdentifier looks the name up at run time and gives 0 when no drawable has it, so
        // callers must check for 0 before using the id.
        return context.getResources().getIdentifier(prefix + name, "drawable", context.getPackageName());
    }

    /**
     * The URI of the level icon drawable prefix + level ("userlevel_" + "12"), for the image loader.
     */
    public static String getLevelImageResourceUri(String prefix, String level) {
        Context context = AppUtil.getContext();
        // The URI is only built from the name; nothing checks that such a drawable exists.
        return "android.resource://" + context.getPackageName() + "/drawable/" + prefix + level;
    }

    /**
     * Whether the live type names a social (multi-person) room: SocialLiveConfig's video (1) or
     * audio (2) type.
     */
    public static boolean isSocialLive(String liveType) {
        // Compares the constants' decimal text with liveType, so a padded value or null never
        // matches.
        return String.valueOf(SocialLiveConfig.SOCIAL_LIVE_VIDEO).equals(liveType)
                || String.valueOf(SocialLiveConfig.SOCIAL_LIVE_AUDIO).equals(liveType);
    }

    /**
     * Shows why a login is needed and opens the login page; it answers requestCode (100 when the
     * user signed in) when context is an Activity.
     */
    public static void requestLoginOrRegister(Context context, String message, int requestCode) {
        AppUtil.showToast(message);
        Intent intent = new Intent().setClassName(context, "com.lormedex.calridex.activities.LoginSocialActivity");
        // Only an Activity can receive a result; other contexts need FLAG_ACTIVITY_NEW_TASK to
        // start an activity at all, and they get no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
