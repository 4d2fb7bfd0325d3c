/*
 * Formats a duration in seconds as minutes and seconds; minutes are not capped at 59, so 6000
 * seconds gives "100:00".
 */
package com.lormedex.calridex.library.bitmap;

import java.util.Locale;

/**
 * 时长格式化。
 */
public class TimeFormatUtil {

    /** seconds as "mm:ss", e.g. 65 is "01:05". */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
