/*
 * Static helpers that all get their Context through Core's configured provider, so Core must be
 * initialized before any of them runs. Every toast goes through runOnUiThread, which runs inline
 * on the main looper and otherwise posts to a main-thread Handler, so the toast methods may be
 * called from any thread.
 */
package tv.zenlemex.core.util;

import android.content.res.Resources;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.zenlemex.core.Core;

/**
 * 应用级小工具：Context、主线程、Toast、资源字符串、尺寸换算。
 */
public final class AppUtil {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppUtil() {
    }

    /**
     * The application context given by the provider of {@link Core#init}.
     */
    public static Context getContext() {
        return Core.getConfig().getProvider().getContext();
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers identifies the main thread. A background thread without a looper gets
        // null here and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void showToast(final String text) {
        // The Context is resolved inside the runnable, on the main thread.
        runOnUiThread(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        // Resolves the string on the calling thread, then shows it as a short toast.
        showToast(getString(resId));
    }

    /**
     * Same as {@link #showToast(int)}.
     */
    public static void showToastById(int resId) {
        showToast(resId);
    }

    /**
     * Same as {@link #showToast(int)}.
     */
    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // formatArgs fill the resource's format placeholders, so "%1$d items" with 3 gives "3
        // items".
        return getContext().getString(resId, formatArgs);
    }

    /**
     * Same as {@link #getString(int, Object...)}.
     */
    public static String formatString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative dp. For
        // example, 3dp at density 2.625 is 7.875, and adding 0.5 gives 8.375, so the result is 8;
        // truncation alone would give 7.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static void showToastWithDuration(final String text, final int duration) {
        // duration is passed unchanged to Toast.makeText.
        runOnUiThread(() -> Toast.makeText(getContext(), text, duration).show());
    }

    /** sp 换成像素（随系统字体大小） */
    public static int sp2px(int sp) {
        // scaledDensity includes the user's font scale. For example, 14sp at density 2.625 with
        // scale 1.15 is about 42.26, and adding 0.5 gives 42.76, so the result is 42.
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** {@link #dpToPx(int)} for fractional dp, e.g. a text size of 20.3dp. */
    public static int dpToPx(float dp) {
        // Uses the same rounding as the int version: 20.3dp at density 2 is 40.6, plus 0.5 is
        // 41.1, so the result is 41.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The text shown long (duration 1, Toast.LENGTH_LONG) or short (0). */
    public static void showToast(final String text, final int duration) {
        showToastWithDuration(text, duration);
    }

    public static void showToast(int resId, int duration) {
        // The resource string is resolved before the hop to the main thread.
        showToastWithDuration(getString(resId), duration);
    }
}
