/*
 * Turns a past Date into a short Chinese relative-time label: seconds, minutes, hours, yesterday,
 * days, months or years ago. It picks the unit from the millisecond gap to the current clock. The
 * unit helpers chain integer divisions, so every count is rounded down and then raised to at least
 * 1.
 */
package com.yunos.videochat.base.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeStampFormat {

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * Lengths in milliseconds. ONE_WEEK serves only to set the month-to-year threshold at 48
     * weeks, that is 336 days.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY   = 86400000L;
    private static final long ONE_WEEK  = 604800000L;

    public static void main(String[] args) throws ParseException {
        // The pattern has no year, so SimpleDateFormat places the parsed date in 1970, and the
        // demo prints a years-ago label.
        Date lastDate = new SimpleDateFormat("MM-dd HH:m:s").parse("11-11 18:35:35");
        System.out.println(format(lastDate));
    }

    /**
     * 返回相对的时间<br>
     * 不足1分钟,显示为秒;<br>
     * 不足45分钟,显示为分钟;<br>
     * 不足24小时,显示为小时;<br>
     * 不足2天,显示为昨天;<br>
     * 之后依次显示为天、月、年.<br>
     */
    public static String format(Date date) {
        // A future date gives a negative delta, which lands in the first branch and is clamped to
        // 1 second ago. A null date throws NullPointerException here.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        // Example: a 90000 ms gap fails the first test and passes this one, and toMinutes gives 90
        // s / 60 = 1, so the label is 1 minute ago.
        if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        // Any gap from 24 up to 48 hours reads as yesterday, whatever the calendar day.
        if (delta < ONE_DAY * 2) {
        	return  "昨天";
        }
        if (delta < 30L * (ONE_DAY)) {
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }
        // Example: 40 days gives 40 / 30 = 1 month. From 336 to 364 days, toYears yields 0, which
        // the clamp turns into 1 year.
        if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        }
        else {
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }

    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }
    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }
    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }
    private static long toDays(long date) {
        return toHours(date) / 24L;
    }
    /**
     * Months are fixed 30-day blocks and years are 365-day blocks, both counted from whole days.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }
    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

}
