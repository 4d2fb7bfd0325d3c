/*
 * Logs through android.util.Log when ReleaseConfig.LOG_ENABLED is set, and appends lines to
 * files/log/app.log for calls that pass toFile. init must run before start: init builds the file
 * path from CalridexApp.appContext, and start turns file writing on only if that path exists.
 * Until both have run, file lines are dropped without notice. The paired names d/debug, i/info and
 * print lead to the same logcat calls.
 */
package com.lormedex.calridex.library.bitmap;

import android.util.Log;

import com.calridex.videolive.ReleaseConfig;
import com.lormedex.calridex.CalridexApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志：输出到 logcat，log(tag, msg, true) 另外写入日志文件（init 之后、start 开始写）。
 */
public class Logger {
    private static File logFile;
    /**
     * volatile, so a start on one thread is seen by writers on other threads.
     */
    private static volatile boolean started;

    public static void d(String tag, String msg) {
        if (ReleaseConfig.LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ReleaseConfig.LOG_ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (ReleaseConfig.LOG_ENABLED) {
            Log.e(tag, msg);
        }
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    /** To logcat only. */
    public static void log(String tag, String msg) {
        log(tag, msg, false);
    }

    /**
     * The file line is written even when LOG_ENABLED is off, since writeToFile checks only
     * started.
     */
    public static void log(String tag, String msg, boolean toFile) {
        d(tag, msg);
        if (toFile) {
            writeToFile(tag, msg);
        }
    }

    /** 准备日志文件 */
    public static void init() {
        File dir = new File(CalridexApp.appContext.getFilesDir(), "log");
        // The mkdirs result isn't checked; if the folder can't be created, later writes fail and
        // are reported to logcat.
        dir.mkdirs();
        logFile = new File(dir, "app.log");
    }

    /** 开始写文件 */
    public static void start() {
        // started stays false when init hasn't run, so writeToFile never touches a null logFile.
        started = logFile != null;
    }

    /**
     * synchronized, so lines from different threads don't interleave. The file is opened in append
     * mode for each line and closed after it.
     */
    private static synchronized void writeToFile(String tag, String msg) {
        if (!started) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // The failure goes straight to Log.e rather than through error, so it appears even
            // with LOG_ENABLED off; the line is not retried.
            Log.e(tag, "write log failed", e);
        }
    }

    /** toFile 为 true 时另外写入日志文件 */
    public static void info(String tag, String msg, boolean toFile) {
        i(tag, msg);
        if (toFile) {
            writeToFile(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (ReleaseConfig.LOG_ENABLED) {
            Log.e(tag, msg, throwable);
        }
    }
}
