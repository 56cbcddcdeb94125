/*
 * Formats epoch milliseconds as text in GMT+8, whatever the device's time zone. Each call creates
 * its own SimpleDateFormat, so no instance of that non-thread-safe class is shared between
 * threads. getDay formats the current time as a date. Callers holding seconds must multiply by
 * 1000 first.
 */
package net.dortelio.colorgril.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化（北京时间），参数为毫秒
 */
public class TimeUtil {

    private static String format(String pattern, long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // The fixed offset means 0 ms formats as "1970-01-01 08:00" with getTimeToM2.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(ms));
    }

    public static String getTimeToM2(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    public static String getTimeToS(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    public static String getOnlyDateToS(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String getOnlyTimeToS(long ms) {
        return format("HH:mm:ss", ms);
    }

    public static String getHourAndMin(long ms) {
        return format("HH:mm", ms);
    }

    /**
     * 今天的日期
     */
    public static String getDay() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }
}
