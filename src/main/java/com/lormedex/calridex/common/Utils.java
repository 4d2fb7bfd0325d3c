package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.location.LocationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.ProgressBar;

import com.gj.basemodule.common.AppConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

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
        byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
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
        dialog.show();
        return dialog;
    }

    private static long lastClickTime;

    /** 两次点击相隔不足 500 毫秒时为 true（第二次不处理） */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        if (sinceLast >= 0 && sinceLast < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 系统定位服务（GPS 或网络定位）是否打开 */
    public static boolean isOPenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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

    /** 社交（语音）直播：直播类型为 2（开播页的类型：1 视频，2 语音） */
    public static boolean isSocialLive(String liveType) {
        return "2".equals(liveType);
    }

    /** 服务端的开关字段："1" 或 "true" 为开 */
    public static boolean getBooleanFlag(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
