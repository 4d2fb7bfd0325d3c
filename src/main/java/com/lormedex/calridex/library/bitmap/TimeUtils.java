/*
 * Renders a remaining time in milliseconds as seconds text, in either hundredths or rounded-up
 * whole seconds.
 */
package com.lormedex.calridex.library.bitmap;

import java.util.Locale;

/**
 * 倒计时等时间的显示。
 */
public final class TimeUtils {

    /** format 的样式：秒带两位小数，如 "4.99" */
    public static final int STYLE_SECONDS_CENTIS = 0;

    private TimeUtils() {
    }

    /**
     * 把剩余的毫秒数写成秒：STYLE_SECONDS_CENTIS 为 "4.99"，其余样式为整秒（向上取整）"5"；
     * 负数按 0，最后接上 suffix（如 "s"，可为空）。
     */
    public static String format(long millis, int style, String suffix) {
        long ms = Math.max(0, millis);
        String text;
        if (style == STYLE_SECONDS_CENTIS) {
            // 4990 ms gives 4 and 99, shown as "4.99"; 4999 also gives "4.99" because the
            // hundredths are truncated.
            text = String.format(Locale.US, "%d.%02d", ms / 1000, ms % 1000 / 10);
        } else {
            // Adding 999 before dividing rounds up: 4001 gives 5, 4000 gives 4 and 0 gives 0.
            text = String.valueOf((ms + 999) / 1000);
        }
        return suffix == null ? text : text + suffix;
    }
}
