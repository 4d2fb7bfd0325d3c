/*
 * Date helpers built on one yyyy-MM-dd SimpleDateFormat per thread; isToday uses that format to
 * parse its argument.
 */
package com.lormedex.calridex.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    
    /**
     * SimpleDateFormat is not thread-safe, so getDateFormat lazily gives each thread its own
     * instance instead of sharing one.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();
    
    /**
     * 传递进来的参数是否表示今天
     *
     * @param day 日期格式，yyyy-MM-dd
     */
    public static boolean isToday(String day) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(getDateFormat().parse(day));
        // The date counts as today when both the calendar year and the day-of-year match; the
        // parsed value has no time part, so the time of day never matters. Unparseable text throws
        // ParseException before this point.
        return parsed.get(Calendar.YEAR) == today.get(Calendar.YEAR) && (parsed.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == 0;
    }
    
    /**
     * 获取线程安全的数据格式转换格式
     */
    public static SimpleDateFormat getDateFormat() {
        if(dateFormatHolder.get() == null) {
            dateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatHolder.get();
    }
}
