/*
 * Formats a timestamp in seconds as relative social-feed text or as a dated string. Recent times
 * become "just now", seconds or minutes; times from today become hours; yesterday becomes "昨天
 * HH:mm"; older or future times use the supplied pattern.
 */
package com.dorrovel.videolibrary.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 适用于 【xxx分钟前】【xxx秒前】[昨天]【xx-xx】【xxxx-xx-xx】
 */

public class LongTimeUtil {

    /**
     * 转换成社交网站样式时间
     *
     * @param dateTime
     *            时间 秒值
     */
    public static String dataLongToSNS(long dateTime, String newDatePattern) {
        String result = "";

        long startTime = System.currentTimeMillis();
        // Current time converted to seconds. A negative diff means the timestamp is in the future.
        long diff = startTime / 1000 - dateTime; // in second
        // Example: diff 45 gives "45秒前". diff 7300 for a time after today's midnight gives "2小时前",
        // since 7300/3600 is 2.
        if (diff < 0)
            result = dateLongToString(dateTime, newDatePattern);
        else if (diff < 30)
            result = "刚刚";
        else if (diff < 60)
            result = String.format("%s秒前", diff);
        else if (diff < 60 * 60)
            result = String.format("%s分钟前", diff / 60);
            //today
        else {
            Date today = getMorning(new Date());
            long todayTime = today.getTime() / 1000;
            // Any time since local midnight that is an hour or more old falls here.
            if (dateTime >= todayTime) {
                result = String.format("%s小时前", diff / 3600);
            }
            //昨天
            else if (dateTime < todayTime
                    && dateTime >= todayTime - (24 * 60 * 60)) {
                result = "昨天 " + dateLongToString(dateTime, "HH:mm");
            } else {
                result = dateLongToString(dateTime, newDatePattern);
            }
        }
        return result;
    }

    /**
     * 根据date返回当日开始的时刻
     */
    private static Date getMorning(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    /**
     * 将秒的时间int型根据默认格式转换成格式时间文本
     *
     * @param dateTime
     *            时间 秒值
     * @return 转换后的时间文本
     */
    public static String dateLongToString(long dateTime) {
        return dateLongToString(dateTime, "yyyy-MM-dd");
    }

    public static String dateLongToString(long dateTime, String pattern) {
        String result = null;
        // Zero or negative seconds return the literal "Empty" instead of a date.
        if (dateTime <= 0) {
            result = "Empty";
            return result;
        }
        DateFormat sdf = new SimpleDateFormat(pattern);
        // Seconds are scaled to milliseconds. Formatting uses the default locale and time zone.
        result = sdf.format(new Date(dateTime * 1000));
        return result;
    }
}
