/*
 * Checks LongTimeUtil against the current time in seconds. A time 90 seconds back must read as one
 * minute ago, so the minute count is cut down, not rounded. A time 400 days back must come out
 * from both methods as the plain date in the given pattern.
 */
package com.dorrovel.videolibrary;

import com.dorrovel.videolibrary.utils.LongTimeUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** LongTimeUtil takes times in seconds: relative labels for recent ones, dates for older ones. */
public class LongTimeUtilTest {

    @Test
    public void recentTimesGetRelativeLabelsAndOlderOnesDates() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("1分钟前", LongTimeUtil.dataLongToSNS(now - 90, "yyyy-MM-dd"));
        long old = now - 400L * 24 * 3600;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(old * 1000));
        assertEquals(date, LongTimeUtil.dataLongToSNS(old, "yyyy-MM-dd"));
        assertEquals(date, LongTimeUtil.dateLongToString(old));
    }
}
