/*
 * Parses timestamp strings and formats dates for display. Most of the work goes through
 * SimpleDateFormat instances built once and held in static fields with the default locale and time
 * zone. The one-argument parseDate reads the millisecond form with a zone offset. parseToGetTime
 * and the zoned parseDate read the form without milliseconds. A ParseException is logged and turns
 * into a null result instead of propagating.
 */
package com.dornemex.core.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Class for matching API date formats and also format dates
 */
public class DateUtils {

    public static final String UTC = "UTC";
    public static final String TIMEZONE_SINGAPORE = "Singapore";

    /**
     * Z reads a numeric offset such as +0800, and input without milliseconds does not match.
     */
    private static SimpleDateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * The pattern has no offset, so this shared instance reads times in the device's default zone;
     * parseDate(String, String) clones it to read another zone instead.
     */
    private static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static SimpleDateFormat weekShortFormat = new SimpleDateFormat("EE");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static SimpleDateFormat weekLongFormat = new SimpleDateFormat("EEE");
    private static SimpleDateFormat monthLongFormat = new SimpleDateFormat("MMMM");
    /**
     * hh pads the start hour to two digits and has no AM/PM, so a range shows only the end's
     * marker. The _SHORT forms use h, which drops the padding.
     */
    protected  static SimpleDateFormat DISPLAY_RANGE_START = new SimpleDateFormat("hh");
    protected  static SimpleDateFormat DISPLAY_RANGE_END = new SimpleDateFormat("hh a");
    protected  static SimpleDateFormat DISPLAY_RANGE_START_SHORT = new SimpleDateFormat("h");
    protected  static SimpleDateFormat DISPLAY_RANGE_END_SHORT = new SimpleDateFormat("h a");
    private static SimpleDateFormat monthAbbrevWithDateFormat = new SimpleDateFormat("MMMM d");
    /**
     * Uses 24-hour HH in the default zone, unlike the 12-hour display formats.
     */
    private static SimpleDateFormat expiryTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Null gives null; otherwise the string must match isoDateTimeMillisFormat.
     */
    public static Date parseDate(String date) {

        if (date == null) {
            return null;
        }

        Date result = null;

        try {
            result = isoDateTimeMillisFormat.parse(date);
        } catch (ParseException e) {
            LogUtils.e("DateUtils", "failed to parse " + date + " e: " + e.getLocalizedMessage());
        }

        return result;
    }

    public static Date parseDate(String date, String timezone) {
        // Uses its own copy of the shared formatter in this zone, so the shared one keeps the
        // default zone for parseToGetTime. A null date reaches parse and throws instead of
        // returning null.
        SimpleDateFormat format = (SimpleDateFormat) isoDateTimeFormat.clone();
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unknown zone name is
        // parsed as GMT without error.
        format.setTimeZone(TimeZone.getTimeZone(timezone));
        Date result = null;

        try {
            result = format.parse(date);
        } catch (ParseException e) {
            LogUtils.e("error", e.getMessage());
        }

        return result;
    }

    public static String formatDateInWeekShort(Date date) {
        return weekShortFormat.format(date);
    }

    public static String formatDateInWeekLong(Date date) {
        return weekLongFormat.format(date);
    }

    /**
     * Builds a new formatter for each call, so the given locale sets the weekday name, unlike the
     * overload that uses the default locale.
     */
    public static String formatDateInWeekLong(Date date, Locale locale) {
        return new SimpleDateFormat("EEE", locale).format(date);
    }

    public static String formatMonthAbbrevWithDate(Date date) {
        return monthAbbrevWithDateFormat.format(date);
    }

    /**
     * Uses a per-call formatter like the locale overload above, so month names follow the given
     * locale.
     */
    public static String formatMonthAbbrevWithDate(Date date, Locale locale) {
        return new SimpleDateFormat("MMMM d", locale).format(date);
    }

    public static String formatMonthInYearLong(Date date) {
        return monthLongFormat.format(date);
    }

    public static String toDisplayWithRange(Date date, Date endTime) {
        // The first argument supplies the weekday and the range's start hour; endTime its end,
        // as in "Mon, 09-11 AM".
        return weekShortFormat.format(date) + ", " + DISPLAY_RANGE_START.format(date) + "-" + DISPLAY_RANGE_END.format(endTime);
    }
    /**
     * Gives only the one-hour range starting at date, without the weekday. 9:30 gives "09-10 AM",
     * and because the marker comes from the end, 11:15 gives "11-12 PM".
     */
    public static String toDisplayWithRange(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date startTime = cal.getTime();
        cal.add(Calendar.HOUR, 1);
        Date endTime = cal.getTime();
        return DISPLAY_RANGE_START.format(startTime) + "-" + DISPLAY_RANGE_END.format(endTime);
    }
    public static String getTime(Date date) {

        if (date != null) {
            return timeFormat.format(date);
        }

        return null;
    }

    /**
     * Reads the form without milliseconds in the default zone and keeps only the clock time, so
     * "T14:05:00" gives "2:05 PM". Empty, null or unparsable input gives null.
     */
    public static String parseToGetTime(String time) {

        if (!TextUtils.isEmpty(time)) {

            Date date = null;

            try {
                date = isoDateTimeFormat.parse(time);
            } catch (ParseException e) {
                LogUtils.e("error", e.getMessage());
            }
            if (date != null) {
                return getTime(date);
            }
        }

        return null;
    }

    public enum DateCompareResult {TODAY, AFTER_TODAY, BEFORE_TODAY}

    /**
     * Null throws RuntimeException. TODAY is checked first, so any time on today's date counts as
     * TODAY, whether it is before or after now. Only other days are split against the current
     * instant. isToday works in the default zone.
     */
    public static DateCompareResult compareDateToday(Date date){

        if(date == null) {
            throw new RuntimeException("the date object should not be null");
        }

        long dateMillis = date.getTime();

        if (android.text.format.DateUtils.isToday(dateMillis)) {
            return DateCompareResult.TODAY;
        } else if (dateMillis > System.currentTimeMillis()) {
            return DateCompareResult.AFTER_TODAY;
        } else {
            return DateCompareResult.BEFORE_TODAY;
        }

    }

    /**
     * The input is seconds, not milliseconds, and the result is shown in the default zone. Passing
     * a millisecond value would land far in the future.
     */
    public static String getExpiryTime(long expiryTimeSeconds) {
        Date date  = new Date(TimeUnit.SECONDS.toMillis(expiryTimeSeconds));
        return expiryTimeFormat.format(date);
    }
}
