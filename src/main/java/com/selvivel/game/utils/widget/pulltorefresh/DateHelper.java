/*
 * Formats the current time as strings in fixed patterns and turns date strings back into epoch
 * milliseconds. Every method builds its own SimpleDateFormat with Locale.CHINA and the default
 * time zone, and the parsing methods return -1 when parsing fails.
 */
package com.selvivel.game.utils.widget.pulltorefresh;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {


    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which still fits in int arithmetic before it widens to
     * long.
     */
    public static final long MILLIS_ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 获取时分 形式为 07-06 20:30
     */
    public static String getTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM-dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date());
    }

    /**
     * 获取完整的时间 形式为 2016-05-09 09:10:11
     */
    public static String getNowFullTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return dateFormat.format(new Date());
    }

    /**
     * 获取现在日期 形式为 2016-05-09
     */
    public static String getNowDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                FORMAT_DATE, Locale.CHINA);
        return dateFormat.format(new Date());
    }

    /**
     * 获取当前时间的毫秒数
     */
    public static long getTimeMillis() {
        return new Date().getTime();
    }

    /**
     * 获取明天0点的时间的毫秒数, 解析失败时返回-1
     */
    public static long getTomorrowDateMillis() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                FORMAT_DATE, Locale.CHINA);
        // Formatting today with the day-only pattern drops hours and minutes, so parsing it back
        // gives today's midnight. For example, 15:30 today becomes midnight today, and adding
        // 86,400,000 ms gives midnight tomorrow.
        String dateStr = dateFormat.format(new Date());
        long millis = -1;
        try {
            millis = dateFormat.parse(dateStr).getTime() + MILLIS_ONE_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static long getTimestamp(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long timeStamp = -1;
        try {
            // Catching Throwable also covers a null or malformed string, so any bad input yields
            // -1 rather than an exception.
            timeStamp = formatter.parse(time).getTime();
        } catch (Throwable e) {
            Log.e("TimeFormat", "", e);
        }
        return timeStamp;
    }

}
