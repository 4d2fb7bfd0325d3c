package cn.lormedex.calridex.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import cn.lormedex.calridex.fmk.appupdate.AppUpdateCallback;

/**
 * 应用内更新：下载新版安装包，下载进度显示在通知栏，下好后打开系统安装页；状态交给 AppUpdateCallback。
 */
public class UpdateNotifier {
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x5550;

    public void startDownload(Activity activity, String packageName, String appName, Bitmap largeIcon,
                              String tickText, String url, final AppUpdateCallback callback) {
        final Context context = activity.getApplicationContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setLargeIcon(largeIcon)
                .setContentTitle(appName).setTicker(tickText).setOngoing(true);
        final File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(url).setPath(apk.getPath()).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                callback.onStatusChanged(AppUpdateCallback.STATUS_DOWNLOADING, 0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setProgress(totalBytes, soFarBytes, totalBytes <= 0);
                manager.notify(NOTIFICATION_ID, builder.build());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                manager.cancel(NOTIFICATION_ID);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk),
                                "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
                callback.onStatusChanged(AppUpdateCallback.STATUS_DONE, 0);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                manager.cancel(NOTIFICATION_ID);
                callback.onStatusChanged(AppUpdateCallback.STATUS_FAILED, -1);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
