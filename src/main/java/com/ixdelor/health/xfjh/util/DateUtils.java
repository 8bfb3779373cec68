/*
 * Converts between epoch milliseconds and date strings in several fixed patterns or a
 * caller-supplied one, all with Locale.CHINA. Formatting methods return an empty string for a zero
 * or negative time, and parsing methods return 0 when the text cannot be parsed. Each call builds
 * its own SimpleDateFormat, since that class keeps mutable state and is not thread-safe.
 */
package com.ixdelor.health.xfjh.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 转换日期格式
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        // Zero or negative times are treated as "no time" and give an empty string rather than a
        // formatted epoch.
        if (time <= 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss",
                Locale.CHINA);
        Date dt = new Date(time);
        return sdf.format(dt);
    }

    /**
     * 转换日期格式
     *
     * @param str yyyyMMddHHmmss
     */
    public static long parseCompactDateTime(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        Date dt = null;
        try {
            // On a ParseException the trace is logged and dt stays null.
            dt = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 0 doubles as the failure value, so callers cannot tell it apart from a parsed epoch
        // instant.
        return dt == null ? 0 : dt.getTime();
    }


    /**
     * 转换日期格式
     *
     * @param str 日期字符串
     * @param pattern 日期格式
     */
    public static long parseDate(String str, String pattern) {
        // The caller's pattern goes straight to SimpleDateFormat, so an invalid pattern throws
        // here rather than returning 0.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date dt = null;
        try {
            dt = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt == null ? 0 : dt.getTime();
    }

    /**
     * 转换日期格式
     *
     * @return yyyy-MM
     */
    public static String formatYearMonth(long time) {
        if (time <= 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Date dt = new Date(time);
        return sdf.format(dt);
    }


    /**
     * 转换日期格式
     *
     * @return yyyyMM
     */

    public static String formatCompactYearMonth(long time) {
        // Same guard as the other formatters: non-positive times give "".
        if (time <= 0) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        Date dt = new Date(time);
        return sdf.format(dt);
    }

    /**
     * 时间转换字符串
     */
    public static String formatDate(long time, String pattern) {
        if (time <= 0) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date dt = new Date(time);
        return sdf.format(dt);
    }

    /**
     * Produces the same 14-character layout that parseCompactDateTime reads and formatMonthDayTime
     * cuts apart.
     */
    public static String formatCompactDateTime(long time) {
        if (time <= 0) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        Date dt = new Date(time);
        return sdf.format(dt);
    }

    /**
     * yyyyMMddHHmmss 转为 MM-dd HH:mm，长度不符时返回空串
     */
    public static String formatMonthDayTime(String time) {
        // Works on characters alone, not on a parsed date: positions 4-5 give the month, 6-7 the
        // day, 8-9 the hour and 10-11 the minute, and the seconds at 12-13 are dropped.
        return time.length() == 14 ? time.substring(4, 6) + "-"
                + time.substring(6, 8) + " " + time.substring(8, 10)
                + ":" + time.substring(10, 12) : "";
    }


}
