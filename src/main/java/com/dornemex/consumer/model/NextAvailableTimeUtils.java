/*
 * Builds the short delivery label shown for a brand and returns it as an RxJava Observable of
 * String. Food brands get the upper-cased ASAP string at once. Other brands ask the timeslot
 * service for the next free slot, using the session's current address and the brand's store id,
 * then turn that slot into text. When no slot comes back, the text falls back in order to the
 * cart's remaining spend for free delivery, then the brand's free-delivery minimum, then a plain
 * free-delivery string. The chain is subscribed on the computation scheduler.
 */
package com.dornemex.consumer.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.utils.UIUtils;

import java.security.InvalidParameterException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NextAvailableTimeUtils {

    private static final String BLACK_COLOR_HEX = UIUtils.parseColorIntToHex(Color.BLACK);
    /**
     * A slot starting within one hour (3,600,000 ms) of now counts as ASAP in showAsap.
     */
    private static final long MIN_TIME_FOR_SHOWING_ASAP = TimeUnit.HOURS.toMillis(1);

    public static Observable<String> getNextAvailableTimeSlotText(@NonNull final Context context, @NonNull final Brand brand, final CartData cartData) {
        // The @NonNull annotations are not checked at runtime, so null input is reported as an
        // error emission instead of failing later inside the chain.
        if (brand == null || context == null) {
            return Observable.error(new InvalidParameterException());
        }
        return Observable.just(brand)
                .flatMap((Func1<Brand, Observable<String>>) selectedBrand -> {
                    if (selectedBrand.isFood()) {
                        return Observable.just(context.getString(R.string.asap).toUpperCase(Locale.getDefault()));
                    }
                    return getNextAvailableTimeSlotFromServer(selectedBrand)
                            .map(nextAvailableTimeslot -> convertNextAvailableToDisplayText(context, nextAvailableTimeslot, selectedBrand, cartData));
                }).subscribeOn(Schedulers.computation());
    }

    private static Observable<NextAvailableTimeslot> getNextAvailableTimeSlotFromServer(@NonNull final Brand brand) {
        if (brand == null || TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.error(new InvalidParameterException());
        }
        // Any error from the service call becomes a null item, so
        // convertNextAvailableToDisplayText still runs and picks the fallback text instead of the
        // stream ending with an error.
        return ApplicationEx.getInstance().getNetworkService().getTimeSlotService().getNextAvailableTimeslotObs(
                Session.getInstance().getCurrentAddress(), brand.getStoreId())
                .onErrorReturn(t -> null);
    }

    @Nullable
    private static String convertNextAvailableToDisplayText(@NonNull Context context, @Nullable NextAvailableTimeslot nextAvailableTimeslot, @NonNull Brand brand, CartData cartData) {
        if (nextAvailableTimeslot != null) {
            // A missing timeslot gives a null start date, which makes showAsap false and sends the
            // label to the earliest-delivery branch.
            String earliestDate = nextAvailableTimeslot.getTimeslot() != null ? nextAvailableTimeslot.getTimeslot().getStartDate() : null;
            if (showAsap(brand, earliestDate)) {
                return context.getString(R.string.asap).toUpperCase(Locale.getDefault());
            }
            // Label is the earliest_delivery string, one space, then the slot as formatted by
            // DateUtils.formatDeliveryTime.
            return context.getString(R.string.earliest_delivery) + " " + DateUtils.formatDeliveryTime(context, nextAvailableTimeslot.getTimeslot());
        }

        /**
         * The next available timeslot is null in two cases:
         * - Server has no next available timeslots
         * - IO went wrong while getting next available timeslots from server
         */
        if (cartData != null) {
            BrandCartData brandCartData = cartData.getBrandCartData(brand.getId());
            // Remaining spend is only shown for a brand that already has items in the cart (total
            // above 0); the cart's coupon is passed in because it can change the remaining amount.
            if (brandCartData != null && brandCartData.getTotalPrice() > 0) {
                float remainingSpendText = brandCartData.getRemainingSpendForFreeDelivery(cartData.getCoupon());
                if (remainingSpendText > 0) {
                    return String.format(
                            context.getString(R.string.remaining_spend_for_free_delivery),
                            Utils.formatPrice(remainingSpendText));
                }
            }
        }
        // The brand's minimum is read as a numeric string; a value of 0 or below skips to the
        // plain free_delivery text, e.g. "15" yields the spend_for_free_delivery text with 15
        // formatted as a price.
        if (Float.parseFloat(brand.getMinimumOrderFreeDelivery()) > 0) {
            return String.format(
                    context.getString(R.string.spend_for_free_delivery),
                    Utils.formatPrice(brand.getMinimumOrderFreeDelivery()));
        }
        return context.getString(R.string.free_delivery);
    }

    /**
     * A null brand or empty time gives false; otherwise the brand's isFood flag decides through
     * the boolean overload.
     */
    public static boolean showAsap(Brand brand, String deliveryTime) {
        if (brand == null || TextUtils.isEmpty(deliveryTime)) {
            return false;
        }
        return showAsap(brand.isFood(), deliveryTime);
    }

    public static boolean showAsap(boolean isFood, String deliveryTime) {
        if (TextUtils.isEmpty(deliveryTime)) {
            return false;
        }
        // True only for food when the gap between the delivery time and now is at most one hour,
        // e.g. a slot 45 minutes away gives true and one 2 hours away gives false.
        return isFood && DateUtils.getDiffBetweenTimeForDeliveryAndCurrentTime(deliveryTime) <= MIN_TIME_FOR_SHOWING_ASAP;
    }
}
