/*
 * Thin static wrappers over android.util.Log: each level has a short name and a long name that end
 * in the same Log call. Only the verbose, debug, info and error levels exist, and there are no
 * Throwable overloads.
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * 日志，写到 Logcat。带 boolean 的重载里那个标记在这里不改变输出：每一行都写出。
 * 直播间还以 {@link LogUtil}、{@link LogUtils} 两个名字用它。
 */
public class Logger {

    /**
     * Protected so subclasses such as LogUtil and LogUtils can extend it.
     */
    protected Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Same as {@link #v(String, String)}.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, boolean keep) {
        Log.d(tag, msg);
    }

    /**
     * Same as {@link #d(String, String)}.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * The keep flag is dropped here before the call is passed on to d(tag, msg).
     */
    public static void debug(String tag, String msg, boolean keep) {
        d(tag, msg);
    }

    /**
     * Same as {@link #d(String, String)}.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Same as {@link #i(String, String)}.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
