/*
 * Downloads an APK with OkHttp into the app's external Downloads directory as packageName.apk.
 * Progress shows in one ongoing notification while the download runs. Once the file is written,
 * the code removes the notification on the main thread, opens the system installer through a
 * FileProvider URI and reports DONE. Any network, HTTP or file error removes the notification and
 * reports FAILED with -1. All results are posted to the main looper, except the first DOWNLOADING,
 * which runs on the caller's thread.
 */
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
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import cn.lormedex.calridex.fmk.appupdate.AppUpdateCallback;

/**
 * 应用内更新：下载新版安装包，下载进度显示在通知栏，下好后打开系统安装页；状态交给 AppUpdateCallback。
 */
public class UpdateNotifier {
    private static final String CHANNEL_ID = "app_update";
    /**
     * One fixed ID, so each progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x5550;

    public void startDownload(Activity activity, String packageName, String appName, Bitmap largeIcon,
                              String tickText, String url, final AppUpdateCallback callback) {
        final Context context = activity.getApplicationContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; low importance keeps the progress updates
            // silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setLargeIcon(largeIcon)
                .setContentTitle(appName).setTicker(tickText).setOngoing(true);
        // The same file name on every run, so a new download overwrites the previous file.
        final File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
        // Lets the OkHttp callbacks, which run off the main thread, deliver their results on it.
        final Handler main = new Handler(Looper.getMainLooper());
        // Reported before the request is enqueued, on the caller's thread.
        callback.onStatusChanged(AppUpdateCallback.STATUS_DOWNLOADING, 0);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, which never reach onResponse.
                main.post(() -> failed(manager, callback));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the body on every path, including the error thrown just below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status joins the same catch, so it is reported exactly like a
                        // network error.
                        throw new IOException("HTTP " + response.code());
                    }
                    // -1 when the server sends no length, which selects the indeterminate bar
                    // below.
                    long total = body.contentLength();
                    // The mkdirs result is ignored; if the directory cannot be made,
                    // FileOutputStream throws into the catch.
                    apk.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        long soFar = 0;
                        long shownPercent = Long.MIN_VALUE;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            soFar += n;
                            // the notification is redrawn when the percentage moves, not for every chunk
                            // (once when the size is unknown)
                            long percent = total > 0 ? soFar * 100 / total : -1;
                            // Example: with a total of 1,000,000 bytes, the first 8192-byte chunk
                            // gives 0 and is shown; later chunks notify only when the value
                            // reaches 1, 2 and so on. With an unknown size, the percent stays -1
                            // and the bar is drawn once.
                            if (percent != shownPercent) {
                                shownPercent = percent;
                                // Math.max turns -1 into 0, and total <= 0 makes the bar
                                // indeterminate.
                                builder.setProgress(100, (int) Math.max(percent, 0), total <= 0);
                                manager.notify(NOTIFICATION_ID, builder.build());
                            }
                        }
                    }
                    // Posted after both streams are closed, so the installer sees the complete
                    // file.
                    main.post(() -> {
                        manager.cancel(NOTIFICATION_ID);
                        Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk),
                                        "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK is needed because the start comes from the application context,
                        // not from an activity.
                        context.startActivity(install);
                        callback.onStatusChanged(AppUpdateCallback.STATUS_DONE, 0);
                    });
                } catch (IOException e) {
                    // Any read or write error ends up here; the partly written file stays on disk
                    // until the next download truncates it.
                    main.post(() -> failed(manager, callback));
                }
            }
        });
    }

    private static void failed(NotificationManager manager, AppUpdateCallback callback) {
        manager.cancel(NOTIFICATION_ID);
        // -1 keeps the callback's rule that a failure carries a non-zero code.
        callback.onStatusChanged(AppUpdateCallback.STATUS_FAILED, -1);
    }
}
