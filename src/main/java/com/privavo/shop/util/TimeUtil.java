/*
 * Reads server time strings into Date values through one parser, reprints them in display
 * patterns, and also formats money and durations. Every formatter goes through parse, so a blank
 * or unreadable input yields an empty string, or 0 from getTimeToLong, instead of an exception.
 * Formatters are created per call and use the device's default time zone and locale.
 */
package com.privavo.shop.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time and amount formatting. Server times (add_time) arrive as "yyyy-MM-dd HH:mm:ss"; coupon
 * dates (start_time, end_time) as AddCouponActivity writes them, "yyyy-M-d", which "yyyy-MM-dd" reads.
 */
public class TimeUtil {

    /** An amount with two decimals and no exponent, e.g. 12.5 → "12.50". */
    public static String getBigDecimal(double value) {
        // String.valueOf gives the double's shortest decimal text, so 2.345 rounds half up to
        // "2.35". NaN or infinity throws NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** "yyyy.MM.dd", as coupons, stamps and talks show dates. */
    public static String getTimeForCoupon(String time) {
        return format(time, "yyyy.MM.dd");
    }

    /** "yyyy-MM-dd". */
    public static String getTimeForDate(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "HH:mm". */
    public static String getTimeForTime(String time) {
        return format(time, "HH:mm");
    }

    /** "yyyyMMdd" of a time in milliseconds (used in file names). */
    public static String getTimeForYYMMDD(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    /** The time in milliseconds, 0 when it cannot be read. */
    public static long getTimeToLong(String time) {
        Date date = parse(time);
        // 0 is also the epoch instant, so callers cannot tell an unreadable time from that
        // instant.
        return date == null ? 0 : date.getTime();
    }

    /** A duration in milliseconds as days and hours, e.g. "3天" or "2天5小时". */
    public static String getTimeforHomeTime(long millis) {
        // Integer division truncates. For example, 53h59m gives 53 hours, which is 2 days and 5
        // hours, "2天5小时". Anything under one hour gives "0天".
        long hours = millis / (60 * 60 * 1000);
        long days = hours / 24;
        hours = hours % 24;
        if (hours == 0) {
            return days + "天";
        }
        return days + "天" + hours + "小时";
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String time) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        time = time.trim();
        // The full pattern goes first because the date-only pattern would also accept a
        // date-and-time string and drop its time. The full pattern rejects a date-only string,
        // which then falls through to the second pattern.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat is created per attempt because instances are not
                // thread-safe. The default lenient mode rolls out-of-range fields over, for
                // example month 13 into the next year.
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
