/*
 * Reads values from the application's manifest meta-data through the app-wide context. Also offers
 * a UTF-8 round-trip helper and a check of AppConstants.APPLICATION_ID against a fixed list.
 */
package com.lormedex.calridex.common;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lormedex.calridex.CalridexApp;

import java.io.UnsupportedEncodingException;

public class ManifestUtils {
    
    public static String getMetaDataString(String key) {
        try {
			Bundle data = CalridexApp.appContext.getPackageManager().getApplicationInfo(CalridexApp.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns null for an absent key; the empty string is returned only
            // when the package lookup fails.
            return data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static int getMetaDataInt(String key) {
        try {
            Bundle data = CalridexApp.appContext.getPackageManager().getApplicationInfo(CalridexApp.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An absent key reads as 0 from the Bundle, while -1 signals only that the package
            // lookup failed.
            return data.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
	/**
	 * 按UTF-8重新编码字符串
	 */
	public static String toUtf8(String in){
		String result = null;
		try {
			result = new String(in.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
    /**
     * 判断渠道号是否受支持
     */
    public static boolean isSupportedCode(){
        // True only when APPLICATION_ID equals one of the nine listed ids; any other value gives
        // false.
        return AppConstants.APPLICATION_ID.equals("27") || AppConstants.APPLICATION_ID.equals("22") || AppConstants.APPLICATION_ID.equals("24") || AppConstants.APPLICATION_ID.equals("1") || AppConstants.APPLICATION_ID.equals("20") || AppConstants.APPLICATION_ID.equals("9") || AppConstants.APPLICATION_ID.equals("18") || AppConstants.APPLICATION_ID.equals("23") || AppConstants.APPLICATION_ID.equals("19");
    }
  
}
