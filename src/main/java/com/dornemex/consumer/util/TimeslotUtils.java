/*
 * Matches a delivery slot saved with a cart against freshly loaded delivery timings, and loads
 * those timings. findMatchedTimeslotObs flattens each day's slots in list order and emits the
 * first matching slot, or null. checkTimeslotFoundAndFullObs turns that result into a found/full
 * pair, and validateTimeslotObs turns the pair into one validity flag. The two loaders pick a
 * dynamic range endpoint, converted by DynamicTimeslotConverter, or the plain endpoint according
 * to a session toggle. getEarliestAvailableTimeslotObs reports the first bookable slot as an
 * analytics-formatted string.
 */
package com.dornemex.consumer.util;

import androidx.core.util.Pair;

import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.service.TimeSlotService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TimeslotUtils {

    /**
     * Matches by start and end time rather than by slot ID.
     */
    public static Observable<Time> findMatchedTimeslotObs(DeliveryTiming deliveryTiming, BrandCartDeliveryTiming brandCartDeliveryTiming) {
        return findMatchedTimeslotObs(deliveryTiming, brandCartDeliveryTiming, false);
    }

    public static Observable<Time> findMatchedTimeslotObs(DeliveryTiming deliveryTiming, BrandCartDeliveryTiming brandCartDeliveryTiming, boolean matchTimeslotId) {
        if (brandCartDeliveryTiming == null || deliveryTiming == null || deliveryTiming.getDays() == null || deliveryTiming.getDays().isEmpty()) {
            // In RxJava 1, just(null) emits a null item, so callers get null rather than an empty
            // stream when there is nothing to search.
            return Observable.just(null);
        }

        return Observable
                .from(deliveryTiming.getDays())
                .flatMap(day -> {
                    if (day == null || day.getArrTimes() == null || day.getArrTimes().isEmpty()) {
                        // A day without slots contributes a single null, which the predicate below
                        // rejects, so such days are skipped.
                        return Observable.just(null);
                    }
                    return Observable.from(day.getArrTimes());
                })
                .firstOrDefault(null, timeslot -> {
                    if (timeslot == null) {
                        return false;
                    }

                    if (matchTimeslotId) {
                        String timeslotId = timeslot.getId();
                        // Two missing IDs count as a match: a slot with no ID matches a saved
                        // timing with no ID.
                        if (timeslotId == null) {
                            return brandCartDeliveryTiming.getDeliveryTimeslotId() == null;
                        }

                        return timeslotId.equals(brandCartDeliveryTiming.getDeliveryTimeslotId());
                    } else {
                        return checkEqual(timeslot, brandCartDeliveryTiming);
                    }
                });
    }

    public static Observable<Pair<Boolean, Boolean>> checkTimeslotFoundAndFullObs(DeliveryTiming deliveryTiming, BrandCartDeliveryTiming brandCartDeliveryTiming, boolean matchTimeslotId) {
        return findMatchedTimeslotObs(deliveryTiming, brandCartDeliveryTiming, matchTimeslotId)
                .map(timeslot -> {
                    // The pair is (found, full). No match gives (false, false), so a missing slot
                    // is never reported as full; a matched slot that is not available gives (true,
                    // true).
                    if (timeslot == null) {
                        return Pair.create(false, false);
                    }

                    return Pair.create(true, !timeslot.isAvailable());
                });
    }

    /**
     * @return true if valid, false if invalid
     */
    public static Observable<Boolean> validateTimeslotObs(DeliveryTiming latestDeliveryTiming, BrandCartDeliveryTiming savedDeliveryTiming) {
        // Valid only when the slot still exists and is available: (true, false) gives true, while
        // (true, true) and (false, false) give false.
        return checkTimeslotFoundAndFullObs(latestDeliveryTiming, savedDeliveryTiming, false).flatMap(foundFullPair -> {
            boolean found = foundFullPair.first;
            boolean fullSlot = foundFullPair.second;

            return Observable.just(found && !fullSlot);
        });
    }

    /**
     * Both the start and the end must equal the saved values under equals.
     */
    public static boolean checkEqual(Time timeslot, BrandCartDeliveryTiming savedDeliveryTiming) {
        if (timeslot == null || savedDeliveryTiming == null) {
            return false;
        }

        return timeslot.getStartDate().equals(savedDeliveryTiming.getDeliveryTime()) && timeslot.getEndDate().equals(savedDeliveryTiming.getDeliveryEndTime());
    }

    public static Observable<List<DeliveryTiming>> getDeliveryTimeSlotList(Session session,
                                                                           TimeSlotService timeSlotService,
                                                                           Address address,
                                                                           String timeZone,
                                                                           HashMap<String, Float> itemQuantityMap,
                                                                           ServiceType serviceType,
                                                                           ShippingMode shippingMode) {
        // The toggle decides which service call runs. The dynamic call returns ranges, which the
        // transformer converts into the DeliveryTiming list the other branch returns directly, so
        // callers see one type either way; only the non-dynamic call receives the time zone.
        if (session.getDynamicTimeSlotToggle()) {
            return timeSlotService.getTimeslotRangesList(address, itemQuantityMap, serviceType, shippingMode)
                    .compose(DynamicTimeslotConverter.deliveryTimingListTransformer());
        }
        return timeSlotService.getDeliveryTimingListObs(address, timeZone, itemQuantityMap, serviceType, shippingMode);
    }

    public static Observable<DeliveryTiming> getDeliveryTimeSlot(Session session,
                                                                 TimeSlotService timeSlotService,
                                                                 Address address,
                                                                 String timezone,
                                                                 String storeId,
                                                                 Float weight,
                                                                 ShippingMode shippingMode) {
        // Makes the same choice for a single store, and again only the non-dynamic call takes the
        // time zone.
        if (session.getDynamicTimeSlotToggle()) {
            return timeSlotService.getTimeslotRanges(address, storeId, weight, shippingMode)
                    .compose(DynamicTimeslotConverter.deliveryTimingTransformer());
        }

        return timeSlotService.getDeliveryTimingObs(address, timezone, storeId, weight, shippingMode);
    }

    public static Observable<String> getEarliestAvailableTimeslotObs(DeliveryTiming deliveryTiming) {
        // Each subscription receives a single string: the formatted start of the first available
        // slot, scanned day by day and slot by slot in list order, or an empty string when there
        // is none.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (deliveryTiming == null || deliveryTiming.getDays() == null || deliveryTiming.getDays().isEmpty()) {
                    subscriber.onNext("");
                    return;
                }

                for (Day day : deliveryTiming.getDays()) {
                    // Days that are null or hold no slots are skipped rather than ending the
                    // search.
                    if (day == null || day.getArrTimes() == null || day.getArrTimes().isEmpty()) {
                        continue;
                    }

                    for (Time timeslot : day.getArrTimes()) {
                        if (timeslot.isAvailable()) {
                            subscriber.onNext(DateUtils.getAnalyticsFormatTime(timeslot.getStartDate()));
                            return;
                        }
                    }
                }

                // no available timeslot found
                subscriber.onNext("");
            }
        });
    }

}
