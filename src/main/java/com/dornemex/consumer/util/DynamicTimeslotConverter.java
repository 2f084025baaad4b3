/*
 * Converts one DeliveryTimeRanges response into a DeliveryTiming whose days hold consecutive
 * fixed-length delivery slots. build copies the header fields and calls buildDays. buildDays cuts
 * each DeliveryHour into slots of the response's duration through createDay and buildTimes, and
 * groups the slots by day label. Each slot is marked unavailable when it fully overlaps a
 * full-capacity range, and takes the peak fee of the first peak-fee range it intersects. The
 * static transformers apply the same conversion inside RxJava chains, either to single responses
 * or to lists of them.
 */
package com.dornemex.consumer.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.DeliveryHour;
import com.dornemex.core.data.model.DeliveryTimeRanges;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.PeakFeeRange;
import com.dornemex.core.data.model.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DynamicTimeslotConverter {

    /**
     * Source response read by every builder method. All derived ranges and the slot fee come from
     * it.
     */
    private DeliveryTimeRanges timeRanges;

    public DynamicTimeslotConverter(@NonNull DeliveryTimeRanges timeRanges) {
        this.timeRanges = timeRanges;
    }

    /**
     * The days are built last, from the same timeRanges that supplied the header fields.
     */
    public DeliveryTiming build() {
        DeliveryTiming deliveryTiming = new DeliveryTiming();
        deliveryTiming.setId(Integer.toString(timeRanges.getId()));
        deliveryTiming.setName(timeRanges.getName());
        deliveryTiming.setSlug(timeRanges.getSlug());
        deliveryTiming.setStoreId(timeRanges.getStoreId());
        deliveryTiming.setCurrency(timeRanges.getCurrency());
        deliveryTiming.setMinimumOrderFreeDelivery(timeRanges.getMinimumOrderFreeDelivery());
        deliveryTiming.setFreeDeliveryLeftAmount(timeRanges.getFreeDeliveryLeftAmount());
        deliveryTiming.setDays(buildDays());
        return deliveryTiming;
    }

    /**
     * Returns days in the order their labels first appear among the delivery hours. Days that end
     * up with no slots are dropped.
     */
    ArrayList<Day> buildDays() {
        List<DeliveryHour> deliveryHours = timeRanges.getDeliveryHours();
        if (deliveryHours == null || deliveryHours.isEmpty()) {
            return new ArrayList<>(0);
        }

        // A LinkedHashMap keeps first-seen insertion order while letting hours with the same day
        // label share one Day.
        LinkedHashMap<String, Day> daysMap = new LinkedHashMap<>(deliveryHours.size());
        for (DeliveryHour hour : deliveryHours) {
            // createDay returns null when the duration is zero or negative, so such a response
            // yields an empty list.
            Day newDay = createDay(hour, timeRanges.getDuration());
            if (newDay != null) {
                Day existingDay = daysMap.get(newDay.getDay());
                // When an earlier hour produced the same label, its slots come first and the later
                // hour's slots are appended.
                daysMap.put(newDay.getDay(), mergeDays(existingDay, newDay));
            }
        }

        ArrayList<Day> daysList = new ArrayList<>(daysMap.size());
        for (String dayTitle : daysMap.keySet()) {
            Day day = daysMap.get(dayTitle);
            // A Day whose hour was shorter than one duration has a single time point and therefore
            // no slots. Such a Day is skipped here.
            if (day.getArrTimes() != null && !day.getArrTimes().isEmpty()) {
                daysList.add(day);
            }
        }
        return daysList;
    }

    /**
     * Mutates and returns oldDay, with newDay's times appended after its own. A null oldDay means
     * the label is new, so newDay is used as is.
     */
    private Day mergeDays(Day oldDay, @NonNull Day newDay) {
        if (oldDay == null) {
            return newDay;
        }
        List<Time> dayArrTimes = new ArrayList<>(oldDay.getArrTimes());
        dayArrTimes.addAll(newDay.getArrTimes());
        oldDay.setArrTimes(dayArrTimes);
        return oldDay;
    }

    /**
     * Builds the list of slot boundaries from the hour's start, stepping forward by duration
     * minutes while the point is not after the end.
     */
    private Day createDay(@NonNull DeliveryHour hour, int duration) {
        if (duration <= 0) {
            return null;
        }
        Day day = new Day();
        Calendar startCal = DateUtils.getCalenderWithTimezone(hour.getStartDate());
        Calendar endCal = DateUtils.getCalenderWithTimezone(hour.getEndDate());
        // When the end is earlier than the start, the label comes from the end date and the two
        // calendars are swapped so the loop still walks forward.
        if (endCal.before(startCal)) {
            day.setDay(DateUtils.getDayOfDate(hour.getEndDate()));
            Calendar tmp = startCal;
            startCal = endCal;
            endCal = tmp;
        } else {
            day.setDay(DateUtils.getDayOfDate(hour.getStartDate()));
        }
        List<Calendar> timeFramePoints = new ArrayList<>();
        // Trace with duration 30 from 10:00 to 11:15: the points are 10:00, 10:30 and 11:00. The
        // trailing 15 minutes form no slot. When start equals end, only one point is produced.
        while (!startCal.after(endCal)) {
            timeFramePoints.add((Calendar) startCal.clone());
            startCal.add(Calendar.MINUTE, duration);
        }
        day.setArrTimes(buildTimes(timeFramePoints));
        return day;
    }

    /**
     * Pairs each boundary with the next, so N points give N-1 slots. The full-capacity and
     * peak-fee ranges are rebuilt on every call.
     */
    private List<Time> buildTimes(@NonNull List<Calendar> timeFramePoints) {
        List<Pair<Calendar, Calendar>> fullCapacityRanges = toCalendarRanges(timeRanges.getFullCapacityTimeRanges());
        List<Pair<Calendar, Calendar>> peakFeeRanges = toPeakFeeCalendarRanges(timeRanges.getPeakFeeRanges());

        List<Time> timesList = new ArrayList<>(timeFramePoints.size());
        for (int index = 1; index < timeFramePoints.size(); index++) {
            Calendar startPoint = timeFramePoints.get(index - 1);
            Calendar endPoint = timeFramePoints.get(index);
            Time time = new Time();
            time.setStartDate(DateUtils.formatWithTimezone(startPoint.getTime(), startPoint.getTimeZone()));
            time.setEndDate(DateUtils.formatWithTimezone(endPoint.getTime(), endPoint.getTimeZone()));
            if (findFullCapacityOverlap(startPoint, endPoint, fullCapacityRanges) >= 0) {
                time.setStatus(Time.Status.NOT_AVAILABLE.getTitle());
            } else {
                time.setStatus(Time.Status.AVAILABLE.getTitle());
            }
            int feeIndex = findFirstIntersection(startPoint, endPoint, peakFeeRanges);
            if (feeIndex < 0) {
                time.setPeakFee(0);
            } else {
                // feeIndex can index the original list because toPeakFeeCalendarRanges keeps one
                // pair per entry, in the same order. A non-negative index only arises when that
                // list is non-empty.
                PeakFeeRange feeRange = timeRanges.getPeakFeeRanges().get(feeIndex);
                time.setPeakFee(feeRange.getPeakFee());
            }
            time.setFee(timeRanges.getFee());
            timesList.add(time);
        }
        return timesList;
    }

    /**
     * Returns the index of the first range that DateUtils.hasIntersection accepts for the slot, or
     * -1 when none does.
     */
    private int findFirstIntersection(Calendar startPoint,
                                      Calendar endPoint,
                                      List<Pair<Calendar, Calendar>> ranges) {
        for (int index = 0; index < ranges.size(); index ++) {
            Pair<Calendar, Calendar> range = ranges.get(index);
            if (DateUtils.hasIntersection(startPoint, endPoint, range.first, range.second)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same scan as findFirstIntersection, but the test is DateUtils.isRangesFullyOverlapping. Only
     * the sign of the result is used.
     */
    private int findFullCapacityOverlap(Calendar startPoint,
                                        Calendar endPoint,
                                        List<Pair<Calendar, Calendar>> ranges) {
        for (int index = 0; index < ranges.size(); index++) {
            Pair<Calendar, Calendar> range = ranges.get(index);
            if (DateUtils.isRangesFullyOverlapping(startPoint, endPoint, range.first, range.second)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A null or empty input gives an immutable empty list, so the scans simply find nothing.
     */
    private List<Pair<Calendar, Calendar>> toCalendarRanges(@Nullable List<DeliveryHour> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Pair<Calendar, Calendar>> calendarRanges = new ArrayList<>(ranges.size());
            for (DeliveryHour hour : ranges) {
                Pair<Calendar, Calendar> calendarPair =
                        Pair.create(DateUtils.getCalenderWithTimezone(hour.getStartDate()),
                                DateUtils.getCalenderWithTimezone(hour.getEndDate()));
                calendarRanges.add(calendarPair);
            }
            return calendarRanges;
        }
    }

    private List<Pair<Calendar, Calendar>> toPeakFeeCalendarRanges(@Nullable List<PeakFeeRange> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Pair<Calendar, Calendar>> calendarRanges = new ArrayList<>(ranges.size());
            for (PeakFeeRange feeRange : ranges) {
                Pair<Calendar, Calendar> calendarPair =
                        Pair.create(DateUtils.getCalenderWithTimezone(feeRange.getStartDate()),
                                DateUtils.getCalenderWithTimezone(feeRange.getEndDate()));
                calendarRanges.add(calendarPair);
            }
            return calendarRanges;
        }
    }

    /**
     * Raw Observable types; the cast to Func1 fixes the element types for the map step.
     */
    private static Observable transformRanges(Observable ranges) {
        return ranges.map((Func1<DeliveryTimeRanges, DeliveryTiming>) DynamicTimeslotConverter::convertRanges);
    }

    /**
     * Use with compose to turn a stream of DeliveryTimeRanges into DeliveryTiming, one converter
     * instance per item.
     */
    public static Observable.Transformer<DeliveryTimeRanges, DeliveryTiming> deliveryTimingTransformer() {
        return DynamicTimeslotConverter::transformRanges;
    }

    private static DeliveryTiming convertRanges(DeliveryTimeRanges deliveryTimeRanges) {
        return new DynamicTimeslotConverter(deliveryTimeRanges).build();
    }

    /**
     * flatMap flattens each emitted list into single converted items. toList then gathers every
     * item from all upstream lists and emits a single list only when the upstream completes.
     */
    private static Observable transformRangesList(Observable rangesList) {
        return rangesList.flatMap((Func1<List<DeliveryTimeRanges>, Observable>) DynamicTimeslotConverter::convertRangesList).toList();
    }

    public static Observable.Transformer<List<DeliveryTimeRanges>, List<DeliveryTiming>> deliveryTimingListTransformer() {
        return DynamicTimeslotConverter::transformRangesList;
    }

    /**
     * Observable.from emits the list's items in order, and each item goes through the single-item
     * transformer.
     */
    private static Observable convertRangesList(List<DeliveryTimeRanges> rangesList) {
        return Observable.from(rangesList)
                .compose(deliveryTimingTransformer());
    }
}
