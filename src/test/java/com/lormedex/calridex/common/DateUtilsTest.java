/*
 * Checks DateUtils.isToday on yyyy-MM-dd strings built from the current time: today passes, while
 * yesterday and the date 365 days back fail.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.*;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.*;

public class DateUtilsTest {

    @Test
    public void todayOnlyForTodaysDateOfThisYear() throws Exception {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertTrue(DateUtils.isToday(format.format(new Date(now))));
        assertFalse(DateUtils.isToday(format.format(new Date(now - day))));
        assertFalse(DateUtils.isToday(format.format(new Date(now - 365 * day))));
    }
}
