/*
 * Probes whether the screen has a notch using several device-specific checks: reflective calls
 * into hidden platform or vendor classes, a system property read, and a PackageManager system
 * feature. Each reflective method swallows every exception; the boolean ones then report false, so
 * a missing class or method simply reads as no notch.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * 处理刘海屏幕，将内容展示在刘海屏所在区域
     */
    private void applyExtraFlags(Activity activity) {
        // The extra window flags are tried only when the system property check reports support.
        if (!isNotchProperty()) {
            return;
        }
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(activity.getWindow(), 0x00000100|0x00000200);
        } catch (Exception e) {
        }
    } 

    /**
     * 读取系统属性，值为1时返回true
     */
    private static boolean isNotchProperty() {
        final String propertyName = "";
        final int DEFAULT_VALUE = 0;
        try {  
            Class c = Class.forName("android.os.SystemProperties");  
            Method m = c.getMethod("getInt", String.class, int.class);  
            // SystemProperties.getInt is static, so it is invoked with a null receiver; it returns
            // the default when the property is unset.
            int result = (int) m.invoke(null, propertyName, DEFAULT_VALUE);  
            return 1 == result;
        } catch (Exception e) {  
        }  
        return false;    
    }
    
    /**
     * 通过FtFeature判断是否支持刘海屏
     */
    private static boolean isFtFeatureSupported() {
        final String className = "android.util.FtFeature";
        try {  
            Class c = Class.forName(className);  
            Method m = c.getMethod("isFeatureSupport", int.class);  
            return (boolean) m.invoke(null, 0x00000020);
        } catch (Exception e) {  
        }  
        return false;    
    }

    /**
     * OPPO是否刘海屏
     */
    private static boolean isOppoNotch(Context context) {
        // Answered from the PackageManager feature list, so this check needs no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断华为手机是否有刘海
     */
    public static boolean hasHuaweiNotch(Context context){
        // Stays false unless the reflective call succeeds and returns true.
        boolean ret  = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil =cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = notchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) method.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
        }catch (Exception e) {

        }
        return ret;
    }

}
