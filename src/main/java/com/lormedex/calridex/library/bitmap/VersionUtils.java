/*
 * Reads the app's versionName from PackageManager through CalridexApp.appContext, which must be
 * set before the call.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.pm.PackageManager;

import com.lormedex.calridex.CalridexApp;

public class VersionUtils {

    /** 应用版本名，取不到时为空串 */
    public static String getVersionName() {
        try {
            return CalridexApp.appContext.getPackageManager()
                    .getPackageInfo(CalridexApp.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
