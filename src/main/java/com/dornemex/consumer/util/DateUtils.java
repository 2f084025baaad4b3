package com.dornemex.consumer.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.data.model.Timeslot;
import com.dornemex.core.utils.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-side date helpers on top of the core API formats: the API sends instants as
 * "yyyy-MM-dd'T'HH:mm:ss.SSSZ" (core {@link com.dornemex.core.utils.DateUtils#parseDate(String)}),
 * and days as the same format at the start of the day. Labels for today and tomorrow come from
 * the string resources given to {@link #init(int, int)}.
 */
public class DateUtils extends com.dornemex.core.utils.DateUtils {

    private static final String TAG = "DateUtils";
    private static final String API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Matches a trailing "Z", "+0800" or "+08:00"; groups 2 to 4 are the sign, hours and minutes.
     */
    private static final Pattern ZONE_SUFFIX = Pattern.compile("(Z|([+-])(\\d{2}):?(\\d{2}))$");

    @StringRes
    private static int todayRes;
    @StringRes
    private static int tomorrowRes;

    public static void init(@StringRes int today, @StringRes int tomorrow) {
        todayRes = today;
        tomorrowRes = tomorrow;
    }

    //region Parsing
    /**
     * Parses an API instant. Besides the core format it takes the ISO forms without milliseconds
     * and with "Z" or "+08:00" zones.
     */
    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // The core format is tried first; "XXX" takes "Z" or "+08:00" and "Z" takes "+0800". An
        // IllegalArgumentException is caught too, so a pattern the platform rejects just moves on
        // to the next one.
        String[] patterns = {API_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ"};
        for (String pattern : patterns) {
            try {
                // A new formatter is made on each call because SimpleDateFormat is not
                // thread-safe.
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException | IllegalArgumentException e) {
                // tries the next form
            }
        }
        // Null means unreadable text; helpers that use the result without checking need text that
        // parses.
        LogUtils.e(TAG, "failed to parse " + date);
        return null;
    }

    /**
     * The zone written in the string itself, e.g. "+0800" gives GMT+08:00; the device zone when
     * the string carries none.
     */
    private static TimeZone zoneOf(String date) {
        // Trimmed so trailing blanks do not hide the zone; null text counts as having no zone.
        Matcher matcher = ZONE_SUFFIX.matcher(date == null ? "" : date.trim());
        if (!matcher.find()) {
            return TimeZone.getDefault();
        }
        if ("Z".equals(matcher.group(1))) {
            return TimeZone.getTimeZone(UTC);
        }
        // E.g. "-0530" gives "GMT-05:30".
        return TimeZone.getTimeZone("GMT" + matcher.group(2) + matcher.group(3) + ":" + matcher.group(4));
    }

    /**
     * Reads the wall-clock date and time and drops the zone, so "2019-05-01T00:00:00.000+0800"
     * is local midnight of 1 May on any device. Null when the text is not a date.
     */
    public static Date parseIgnoreTimezone(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Neither pattern has a zone, and parse(String) may stop before the end of the text, so
        // any offset is ignored. The date-time pattern comes first so the time is kept.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException e) {
                // tries the next form
            }
        }
        LogUtils.e(TAG, "failed to parse " + date);
        return null;
    }

    public static Calendar getCalenderWithTimezone(String date) {
        // Uses the text's own zone, so the calendar fields show the wall clock written in the text
        // and not the device's.
        Calendar calendar = Calendar.getInstance(zoneOf(date));
        // The text must parse: setTime on a null date throws.
        calendar.setTime(parse(date));
        return calendar;
    }

    public static String formatWithTimezone(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(API_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * The start of the day of the given instant, in the instant's own zone and in the API format.
     */
    public static String getDayOfDate(String date) {
        // E.g. "2019-05-01T18:30:00.000+0800" gives "2019-05-01T00:00:00.000+0800" on any device.
        Calendar calendar = getCalenderWithTimezone(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return formatWithTimezone(calendar.getTime(), calendar.getTimeZone());
    }

    /**
     * Shifts the instant by the given minutes and keeps its zone.
     */
    public static String modifyTimeByMinute(String date, int minutes) {
        Calendar calendar = getCalenderWithTimezone(date);
        // Calendar.add rolls over days, e.g. 23:50 plus 20 minutes gives 00:10 the next day.
        calendar.add(Calendar.MINUTE, minutes);
        return formatWithTimezone(calendar.getTime(), calendar.getTimeZone());
    }
    //endregion

    //region Comparing
    public static boolean isToday(String date) {
        Date parsed = parse(date);
        return parsed != null && android.text.format.DateUtils.isToday(parsed.getTime());
    }

    private static boolean isTomorrow(Date date) {
        // Tomorrow is the instant moved back 24 hours and checked for today.
        return android.text.format.DateUtils.isToday(date.getTime() - TimeUnit.DAYS.toMillis(1));
    }

    public static boolean isTodayOrTomorrow(String date) {
        Date parsed = parse(date);
        return parsed != null && (android.text.format.DateUtils.isToday(parsed.getTime()) || isTomorrow(parsed));
    }

    /**
     * True when the instant lies no further than the given milliseconds from now, either way.
     */
    public static boolean isTimeWithin(String date, long millis) {
        Date parsed = parse(date);
        // abs treats past and future alike; with 0 millis only this exact moment matches.
        return parsed != null && Math.abs(System.currentTimeMillis() - parsed.getTime()) <= millis;
    }

    /**
     * Minutes from start to end, e.g. 10:00 to 12:00 gives 120.
     */
    public static int getTimeBetween(String start, String end) {
        return getMinutesBetween(parse(start), parse(end));
    }

    public static int getMinutesBetween(Date start, Date end) {
        // Both dates must be non-null. The result truncates toward zero: 90 seconds gives 1 and
        // minus 90 seconds gives -1.
        return (int) TimeUnit.MILLISECONDS.toMinutes(end.getTime() - start.getTime());
    }

    /**
     * Milliseconds from the given instant until now.
     */
    public static long getDiffBetweenCurrentTime(String date) {
        // Positive for past instants; the text must parse.
        return System.currentTimeMillis() - parse(date).getTime();
    }

    /**
     * Milliseconds from now until the delivery time; negative once it has passed.
     */
    public static long getDiffBetweenTimeForDeliveryAndCurrentTime(String deliveryTime) {
        return parse(deliveryTime).getTime() - System.currentTimeMillis();
    }

    /**
     * Whole days left until the end time, 0 on its last day.
     */
    public static long estimateExpiryDays(String endTime) {
        // Truncates toward zero, so 47 hours gives 1, and up to a day past the end still gives 0.
        return TimeUnit.MILLISECONDS.toDays(parse(endTime).getTime() - System.currentTimeMillis());
    }

    /**
     * A range that touches the other one in more than a single point.
     */
    public static boolean hasIntersection(Calendar start, Calendar end, Calendar rangeStart, Calendar rangeEnd) {
        // Strict comparisons: 10-11 and 11-12 share only 11:00 and do not intersect.
        return start.before(rangeEnd) && rangeStart.before(end);
    }

    /**
     * True when start..end lies wholly inside rangeStart..rangeEnd.
     */
    public static boolean isRangesFullyOverlapping(Calendar start, Calendar end, Calendar rangeStart, Calendar rangeEnd) {
        // Both ends are inclusive, so equal ranges count as fully overlapping.
        return !start.before(rangeStart) && !end.after(rangeEnd);
    }
    //endregion

    //region Display
    private static String format(String pattern, Date date) {
        // Uses the device locale and zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "Today" or "Tomorrow" for those days, otherwise null.
     */
    private static String relativeDayLabel(Context context, Date date) {
        if (android.text.format.DateUtils.isToday(date.getTime())) {
            return context.getString(todayRes);
        } else if (isTomorrow(date)) {
            return context.getString(tomorrowRes);
        }
        return null;
    }

    /**
     * "9-10 AM" for whole hours, "9:30-10:30 AM" otherwise; the start keeps its AM/PM marker
     * only when it differs from the end's.
     */
    private static String formatRange(Date start, Date end) {
        // Device-zone calendars, so minute and AM/PM are read as the device's wall clock.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        boolean wholeHours = startCal.get(Calendar.MINUTE) == 0 && endCal.get(Calendar.MINUTE) == 0;
        boolean sameMarker = startCal.get(Calendar.AM_PM) == endCal.get(Calendar.AM_PM);
        String startText;
        String endText;
        if (wholeHours) {
            // With a different marker the start keeps its own, e.g. "11 AM-1 PM".
            startText = sameMarker ? DISPLAY_RANGE_START_SHORT.format(start) : format("h a", start);
            endText = DISPLAY_RANGE_END_SHORT.format(end);
        } else {
            startText = format(sameMarker ? "h:mm" : "h:mm a", start);
            endText = format("h:mm a", end);
        }
        return startText + "-" + endText;
    }

    private static String formatDeliveryTime(Context context, String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        if (startDate == null || endDate == null) {
            return null;
        }
        // The day comes from the start alone, so a slot crossing midnight shows the start's day.
        String day = relativeDayLabel(context, startDate);
        if (day == null) {
            day = format("EEE d MMM", startDate);
        }
        return day + ", " + formatRange(startDate, endDate);
    }

    /**
     * Day and hour range of a slot, e.g. "Today, 9-10 AM" or "Wed 5 Jun, 2-4 PM"; null when the
     * slot has no readable dates.
     */
    public static String formatDeliveryTime(Context context, Timeslot timeslot) {
        return timeslot == null ? null : formatDeliveryTime(context, timeslot.getStartDate(), timeslot.getEndDate());
    }

    public static String formatDeliveryTime(Context context, Time time) {
        return time == null ? null : formatDeliveryTime(context, time.getStartDate(), time.getEndDate());
    }

    public static String formatDeliveryTime(Context context, BrandCartDeliveryTiming timing) {
        return timing == null ? null : formatDeliveryTime(context, timing.getDeliveryTime(), timing.getDeliveryEndTime());
    }

    /**
     * A single pick-up moment, e.g. "Today, 3:00 PM" or "Wed 5 Jun, 3:00 PM".
     */
    public static String formatPickupTime(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        String day = relativeDayLabel(context, parsed);
        if (day == null) {
            day = format("EEE d MMM", parsed);
        }
        return day + ", " + format("h:mm a", parsed);
    }

    /**
     * The time alone when it is today, prefixed with "Tomorrow" or the date otherwise, e.g.
     * "3:00 PM", "Tomorrow 3:00 PM", "Wed 5 Jun 3:00 PM".
     */
    public static String formatTimeWithDateAndTomorrow(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        String time = format("h:mm a", parsed);
        if (android.text.format.DateUtils.isToday(parsed.getTime())) {
            return time;
        } else if (isTomorrow(parsed)) {
            return context.getString(tomorrowRes) + " " + time;
        }
        return format("EEE d MMM", parsed) + " " + time;
    }

    /**
     * "3:00 PM, Today" for today, "3:00 PM, 5 Jun" otherwise.
     */
    public static String formatTimeWithToday(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        return format("h:mm a", parsed) + ", " + getDateWithToday(context, date);
    }

    /**
     * "Today", "Tomorrow" or the day and month, e.g. "5 Jun".
     */
    public static String getDateWithToday(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        String day = relativeDayLabel(context, parsed);
        return day != null ? day : format("d MMM", parsed);
    }

    /**
     * The time of day in the device's 12 or 24 hour style, e.g. "3:00 PM" or "15:00".
     */
    public static String getTime(Context context, String date) {
        Date parsed = parse(date);
        // Follows the device's 12 or 24 hour setting, unlike the helpers that always use "h:mm a".
        return parsed == null ? null : android.text.format.DateFormat.getTimeFormat(context).format(parsed);
    }

    public static String getTimeOfDeliveryTime(Context context, String date) {
        Date parsed = parse(date);
        return parsed == null ? null : format("h:mm a", parsed);
    }

    /**
     * Title of a delivery day: "Today", "Tomorrow" or e.g. "Wed, 5 Jun".
     */
    public static String getDayOfDeliveryTime(Context context, String day) {
        // Read without its zone, so a day sent as midnight in a zone ahead of the device is not
        // shown as the day before.
        Date parsed = parseIgnoreTimezone(day);
        if (parsed == null) {
            return null;
        }
        String label = relativeDayLabel(context, parsed);
        return label != null ? label : format("EEE, d MMM", parsed);
    }

    /**
     * "Today", "Tomorrow" or the short weekday, e.g. "Wed".
     */
    public static String getShortWeekDayForDeliveryTime(Context context, Date date, Locale locale) {
        String label = relativeDayLabel(context, date);
        // The weekday follows the given locale; the labels follow the app's resources.
        return label != null ? label : new SimpleDateFormat("EEE", locale).format(date);
    }

    public static String getDateForDeliveryTime(Context context, String date) {
        Date parsed = parse(date);
        return parsed == null ? null : format("d MMM", parsed);
    }

    private static String getTimeRange(String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        return startDate == null || endDate == null ? null : formatRange(startDate, endDate);
    }

    /**
     * The hour range of a slot, e.g. "9-10 AM".
     */
    public static String getTimeForDeliveryTime(Context context, Timeslot timeslot) {
        // Unlike formatDeliveryTime, the timeslot must not be null.
        return getTimeRange(timeslot.getStartDate(), timeslot.getEndDate());
    }

    public static String getTimeForDeliveryTime(Context context, Time time) {
        return getTimeRange(time.getStartDate(), time.getEndDate());
    }

    public static String getTimeForDeliveryTime(Context context, BrandCartDeliveryTiming timing) {
        return getTimeRange(timing.getDeliveryTime(), timing.getDeliveryEndTime());
    }

    /**
     * Date and time, e.g. "5 Jun 2019, 3:00 PM".
     */
    public static String getDateTime(Context context, String date) {
        Date parsed = parse(date);
        return parsed == null ? null : format("d MMM yyyy, h:mm a", parsed);
    }

    /**
     * E.g. "5 Jun 2019".
     */
    public static String getDateWithYear(String date) {
        Date parsed = parse(date);
        return parsed == null ? null : format("d MMM yyyy", parsed);
    }

    /**
     * The date in the zone the text was written in and in the app language the user chose (the
     * device's while none is chosen), e.g. "5 Jun 2019".
     */
    public static String getDateWithYearTimezone(String date, Locale locale) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", locale == null ? Locale.getDefault() : locale);
        // Formatting in the text's zone keeps the written date: "2019-06-05T00:30:00.000+0800"
        // stays 5 Jun on a UTC device.
        format.setTimeZone(zoneOf(date));
        return format.format(parsed);
    }

    /**
     * The date written the way the session's country writes it.
     */
    public static String getDatebyCountry(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        Session session = Session.getInstance();
        String country = session.getCurrentCountryCode();
        Locale locale = TextUtils.isEmpty(country) ? Locale.getDefault()
                : new Locale(Locale.getDefault().getLanguage(), country);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed);
    }

    /**
     * E.g. "05/06/2019" (day first).
     */
    public static String getTimeFormatBritishType(String date) {
        Date parsed = parse(date);
        // Locale.UK fixes day-first order whatever the device locale; the device zone still
        // applies.
        return parsed == null ? null : new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(parsed);
    }

    /**
     * The calendar date of a delivery day, e.g. "2019-06-05".
     */
    public static String getTimeFormatISO8601(String day) {
        Date parsed = parseIgnoreTimezone(day);
        // Read without its zone, so the calendar date is the one written in the text.
        return parsed == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
    }

    /**
     * E.g. "14:30".
     */
    public static String getTimeFormat24HourTime(String date) {
        Date parsed = parse(date);
        return parsed == null ? null : new SimpleDateFormat("HH:mm", Locale.US).format(parsed);
    }

    /**
     * The form sent with analytics events, e.g. "2019-06-05 14:30".
     */
    public static String getAnalyticsFormatTime(String date) {
        Date parsed = parse(date);
        // Locale.US keeps ASCII digits whatever the device language.
        return parsed == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(parsed);
    }

    public static String getRelativeDateTimeString(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        // Relative at minute resolution for up to a week, e.g. "5 minutes ago"; older times show
        // the date.
        return android.text.format.DateUtils.getRelativeDateTimeString(context, parsed.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0).toString();
    }

    public static String getAvailableToUseString(String date) {
        return getDateWithYear(date);
    }

    public static String getExpectedDeliveryTime(String date) {
        return getDateWithYear(date);
    }
    //endregion
}
