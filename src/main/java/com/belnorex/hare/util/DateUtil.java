/*
 * Millisecond time helpers for display. getFormatTime picks a pattern by comparing the year and
 * day-of-year with now. getRelativeTime sorts the minutes since a moment, taken from getMinutes,
 * into buckets. age2Birth steps today back by whole years.
 */
package com.belnorex.hare.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间都是毫秒
 */
public class DateUtil {

    /**
     * from 到 to 之间的分钟数，to 在 from 之前为负数
     */
    public static long getMinutes(long from, long to) {
        // Integer division truncates toward zero: 119 999 ms gives 1, and -90 000 ms gives -1.
        return (to - from) / (60 * 1000);
    }

    /**
     * 聊天时间：今天显示 HH:mm，今年显示 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm
     */
    public static String getFormatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            // Reached only within the same year, so a different day-of-year means another day this
            // year.
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 转转时间：刚刚、N分钟前、N小时前，超过一天显示 MM-dd
     */
    public static String getRelativeTime(long millis) {
        long minutes = getMinutes(millis, System.currentTimeMillis());
        // Future times give negative minutes and land here too.
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            // Whole hours, truncated: 150 minutes shows as 2.
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 由年龄算出生日（今天减去 age 年）
     */
    public static long age2Birth(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        return calendar.getTimeInMillis();
    }
}
