/*
 * Starts an in-app download of an update package and reports it with toasts. checkUpdate passes
 * the package name, label strings, a notification icon, the URL and a DownloadListener to
 * UpdateNotifier, then shows a "downloading" toast. The listener reacts only to status 1, where it
 * shows a failure toast; it ignores every other status.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.graphics.BitmapFactory;

import cn.lormedex.calridex.update.UpdateNotifier;
import cn.lormedex.calridex.fmk.appupdate.AppUpdateCallback;

import com.lormedex.calridex.R;

import tv.zenlemex.core.util.AppUtil;

/**
 * 应用内更新帮助类
 */
public class AppUpdater {
    private Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String downUrl) {
	       UpdateNotifier updateNotifier = new UpdateNotifier();
	       updateNotifier.startDownload(activity,
	                        activity.getPackageName(),
	                        activity.getString(R.string.a_update_app_name,""),
	                        BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_social_live),
	                        activity.getString(R.string.a_update_tick_text,""),
	                        downUrl,
	                        new DownloadListener());
       // Posted through runOnUiThread so the toast appears on the main thread; if checkUpdate
       // already runs there, it executes at once.
       activity.runOnUiThread(() -> AppUpdater.showDownloadingToast());
    }

    /**
     * 下载监听
     */
    private class DownloadListener extends AppUpdateCallback {

        /**
         * Only status 1 is handled, and the toast is posted to the UI thread so it shows whichever
         * thread invokes this callback.
         */
        @Override
        public void onStatusChanged(int status, int errorCode) {
            // 状态1表示下载失败
            if (1 == status)
                activity.runOnUiThread(() -> showDownloadFailedToast());
        }
    }
    
    private static void showDownloadingToast() {
        AppUtil.showToastById(R.string.a_update_downloading);
    }

    private static void showDownloadFailedToast() {
        AppUtil.showToastById(R.string.a_update_download_failed);
    }

}
