/*
 * Reads facts about the running app from the platform: whether it is debuggable and the name of
 * the current process.
 */
package com.lormedex.calridex.library.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

public class AppInfoUtils {

    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable attribute, which debug builds
        // set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 当前进程名，找不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        // getRunningAppProcesses may return null, which is handled below. The name comes from the
        // entry whose pid matches this process, so it is null when no entry matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
