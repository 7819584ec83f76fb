/*
 * Formats dates with the Chinese locale in the device's time zone: a day alone as yyyy-MM-dd, and
 * a full time as yyyy-MM-dd HH:mm:ss.
 */
package cn.ixsaren.learningplus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getDateNow() {
        return getDefaultTime(new Date());
    }

    public static String getDefaultTime(Date date) {
        // A new formatter is made on each call because a SimpleDateFormat must not be shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
