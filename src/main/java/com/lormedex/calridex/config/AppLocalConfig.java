/*
 * Keeps app-wide flags in a lazily created singleton backed by the SharedPreferences file cfg.
 * getInstance builds it once through readFromFile, which needs CalridexApp.appContext to be set
 * already. Each update method sets the in-memory field first and then writes the same preference
 * key, so the next process start reads back what was last stored. getBackIp switches between the
 * default and backup addresses based on the stored target.
 */
package com.lormedex.calridex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.common.ApiConstants;
import com.gj.basemodule.common.AppConfig;

public class AppLocalConfig {

    /**
     * Volatile, so a thread that sees a non-null instance also sees its fields as readFromFile set
     * them.
     */
    public static volatile AppLocalConfig instance;

    public boolean isFirstClickFamily = true;
    public boolean isLogged = false;

    /**
     * Neither read from nor written to preferences, so it is true again on every new process.
     */
    public boolean isFirstPing = true;
    public String targetIP;


    //是否为更新cookie模式
    public boolean updateCookieToNew;

    /**
     * CalridexApp.appContext must be set before the first call, since readFromFile reads it.
     */
    public static AppLocalConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // loading and replacing the instance.
                if (instance == null) {
                    instance = readFromFile();
                }
            }
        }
        return instance;
    }

    public static String getBackIp() {
        // Example: if targetIP equals DEFAULT_IP, this returns BACKUP_IP. Any other value,
        // including BACKUP_IP itself, returns DEFAULT_IP.
        if (AppLocalConfig.getInstance().targetIP.equals(ApiConstants.DEFAULT_IP)) {
            return ApiConstants.BACKUP_IP;
        }
        return ApiConstants.DEFAULT_IP;
    }

    private static AppLocalConfig readFromFile() {
        AppLocalConfig config = new AppLocalConfig();
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);

        config.isFirstClickFamily = sp.getBoolean("isFirstClickFamily", true);
        // Login state is stored as the text "true" or "false", matching updateLoginStatus. Any
        // other stored text parses as false.
        config.isLogged = Boolean.parseBoolean(sp.getString("logged", "false"));
        config.updateCookieToNew = sp.getBoolean("updateCookieToNew", false);
        // When the key is absent, DEFAULT_IP is used, so a fresh install starts on the default
        // address.
        config.targetIP = sp.getString("targetIP", ApiConstants.DEFAULT_IP);
        return config;
    }

    /**
     * 家族首次点击状态记录
     *
     * @param isFirstClickFamily true,用户首次点击
     */
    public void updateFirstClickFamilyStatus(boolean isFirstClickFamily) {
        this.isFirstClickFamily = isFirstClickFamily;
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstClickFamily", isFirstClickFamily);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * 更新ip
     *
     * @param targetIP
     */
    public void updateTargetIP(String targetIP) {
        this.targetIP = targetIP;
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("targetIP", targetIP);
        editor.commit();
    }

    /**
     * 更新登录状态
     *
     * @param isLogged 登录状态
     */
    public void updateLoginStatus(boolean isLogged) {
        this.isLogged = isLogged;
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written as a string so that readFromFile's parseBoolean reads it back.
        editor.putString("logged", String.valueOf(isLogged));
        editor.commit();
    }


    public void clearUpdateCookieFlag() {
        updateCookieToNew = false;
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("updateCookieToNew");
        // apply writes asynchronously. With the key removed, later reads fall back to the default
        // of false, which matches the field.
        editor.apply();
    }

    public void updateCookieToNew() {
        updateCookieToNew = true;
        Context context = CalridexApp.appContext;
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("updateCookieToNew", true);
        editor.commit();
    }
}
