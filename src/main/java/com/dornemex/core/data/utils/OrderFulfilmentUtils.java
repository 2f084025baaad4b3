/*
 * Turns an order fulfilment's date strings into grouping data for display: a today, later or
 * earlier category from the pickup time, and an epoch-seconds value, a day index and a heading
 * title from the delivered date. Every method parses through DateUtils.parseDate and falls back
 * when the fulfilment is null or its date does not parse, giving BEFORE_TODAY, 0 or the
 * no-delivered-date label. The day index and the title both split days in the device's default
 * time zone.
 */
package com.dornemex.core.data.utils;

import android.content.Context;

import com.dornemex.core.R;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderFulfilmentUtils {

    /**
     * 24 × 60 × 60 × 1000 milliseconds, which fits in an int.
     */
    public static final int ONE_DAY_IN_MS = 86400000;

    /**
     * Shared formatters: a timestamp with milliseconds and a numeric zone offset, and 12-hour
     * clock times with and without the AM/PM marker.
     */
    public static final SimpleDateFormat sdfReceivedTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static final SimpleDateFormat sdfDisplayTimeAMPM = new SimpleDateFormat("hh:mm aa");
    public static final SimpleDateFormat sdfDisplayTimeWOAMPM = new SimpleDateFormat("hh:mm");

    public static DateUtils.DateCompareResult getCategoryForFulfilment(OrderFulfillment fulfillment) {
        if (fulfillment != null) {
            Date pickupDate = DateUtils.parseDate(fulfillment.getPickupTime());
            if (pickupDate != null) {
                return DateUtils.compareDateToday(pickupDate);
            }
        }
        return DateUtils.DateCompareResult.BEFORE_TODAY;
    }

    /**
     * The default branch repeats the BEFORE_TODAY label, so any other result also reads as an
     * earlier order.
     */
    public static String getCategoryForFulfilmentText(Context context, OrderFulfillment fulfillment) {
        DateUtils.DateCompareResult result = getCategoryForFulfilment(fulfillment);
        switch (result) {
            case TODAY:
                return context.getString(R.string.lbl_today_order);
            case AFTER_TODAY:
                return context.getString(R.string.lbl_after_today_order);
            case BEFORE_TODAY:
                return context.getString(R.string.lbl_before_today_order);
            default:
                return context.getString(R.string.lbl_before_today_order);
        }
    }

    public static long getDeliveredDateInSecond(OrderFulfillment fulfillment) {
        Date deliveredDate = null;
        if (fulfillment != null) {
            deliveredDate = DateUtils.parseDate(fulfillment.getDeliveredDate());
        }
        // Integer division truncates, e.g. 1500 ms gives 1 second; a missing date gives 0.
        return (deliveredDate != null) ? deliveredDate.getTime() / 1000 : 0;
    }

    /**
     * Uses Calendar only to read the default zone's offsets at the delivered instant.
     */
    public static int getIndexForCategorizedJobByDate(OrderFulfillment fulfillment) {
        Calendar calendar = Calendar.getInstance();
        Date deliveredDate = null;
        if (fulfillment != null) {
            deliveredDate = DateUtils.parseDate(fulfillment.getDeliveredDate());
        }
        if (deliveredDate != null) {
            calendar.setTime(deliveredDate);
            // Dividing epoch millis by one day and negating gives a day index where later dates
            // sort first, e.g. 172800000 ms gives -2. The zone and daylight offsets are added
            // first, so days split at local midnight.
            long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                    + calendar.get(Calendar.DST_OFFSET);
            return -(int) (localMillis / ONE_DAY_IN_MS);
        }
        return 0; //cannot find delivered time
    }

    public static String getTitleForCategorizedJobByDate(Context context, OrderFulfillment fulfillment) {
        StringBuilder result = new StringBuilder();
        Date deliveredDate = null;
        if (fulfillment != null) {
            deliveredDate = DateUtils.parseDate(fulfillment.getDeliveredDate());
        }
        if (deliveredDate != null) {
            // Today's year and day of year are read before setTime, since the same Calendar is
            // then reset to the delivered date and compared against them.
            Calendar now = Calendar.getInstance();
            int nowYear = now.get(Calendar.YEAR);
            int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
            now.setTime(deliveredDate);
            // Same calendar day counts as today
            if (nowYear == now.get(Calendar.YEAR) && nowDayOfYear == now.get(Calendar.DAY_OF_YEAR)) {
                result.append(context.getString(R.string.lbl_today)).append(", ");
            } else {
                result.append(DateUtils.formatDateInWeekShort(deliveredDate)).append(", ");
            }
            // Read after setTime, so this is the delivered date's day of month.
            int numb = now.get(Calendar.DAY_OF_MONTH);
            // 11th, 12th and 13th take "th"
            switch (numb >= 11 && numb <= 13 ? 0 : numb % 10) {
                case 1:
                    result.append(numb).append("st ");
                    break;
                case 2:
                    result.append(numb).append("nd ");
                    break;
                case 3:
                    result.append(numb).append("rd ");
                    break;
                default:
                    result.append(numb).append("th ");
                    break;
            }
            // Ends with a space after the long month name, giving a shape like <day label>, 3rd
            // <month> followed by a space.
            result.append(DateUtils.formatMonthInYearLong(deliveredDate))
                    .append(" ");

        } else {
            result.append(context.getString(R.string.lbl_job_with_no_delivered_date));
        }
        return result.toString();
    }
}
