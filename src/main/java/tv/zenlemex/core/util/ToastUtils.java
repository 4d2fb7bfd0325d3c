/*
 * Thin delegate to AppUtil.showToast, which moves the toast to the main thread.
 */
package tv.zenlemex.core.util;

/**
 * 短提示。
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** 在主线程上显示一条短提示 */
    public static void showToast(String text) {
        AppUtil.showToast(text);
    }
}
