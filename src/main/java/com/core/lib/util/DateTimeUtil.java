/*
 * Formats and parses chat times in the pattern yyyy-MM-dd HH:mm:ss with the China locale, making a
 * new SimpleDateFormat on every call. The display methods parse a stored time and return the input
 * unchanged when it can't be parsed. They count days by calendar day, using startOfDay.
 */
package com.core.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times as the chat keeps them ("yyyy-MM-dd HH:mm:ss") and as it shows them. */
public class DateTimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return convertTimeMillis2String(System.currentTimeMillis());
    }

    public static String convertTimeMillis2String(long timeMillis) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date(timeMillis));
    }

    /** Whole minutes from `earlier` to `time`; 0 when either can't be read. */
    public static long getIntervalMinutes(String time, String earlier) {
        Date later = parse(time);
        Date before = parse(earlier);
        // The division truncates: from 10:00:00 to 10:07:59 gives 7, and an `earlier` that is
        // actually later gives a negative count.
        return later == null || before == null ? 0 : (later.getTime() - before.getTime()) / 60000;
    }

    /** The time above a chat row: today "HH:mm", yesterday "昨天 HH:mm", else the date too. */
    public static String getNewChatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        // A time in the future gives a negative count and so is shown with its date.
        int days = daysAgo(date);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", else the date. */
    public static String getTimeStringDisplay(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        // From 24 hours on, days are counted as calendar days: at 10:00, a time 30 hours back, at
        // 04:00 two days earlier, shows as 2天前; 30 days or more shows the date.
        int days = daysAgo(date);
        return days < 30 ? days + "天前" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static int daysAgo(Date date) {
        // Rounding absorbs days that are 23 or 25 hours long when the clocks change.
        return Math.round((startOfDay(new Date()) - startOfDay(date)) / (24 * 60 * 60 * 1000f));
    }

    private static long startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * A null or unreadable string gives null, which every caller treats as a time it can't show in
     * its own way.
     */
    private static Date parse(String time) {
        try {
            return time == null ? null : new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
