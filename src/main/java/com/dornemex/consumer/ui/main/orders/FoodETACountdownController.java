/*
 * Drives a minute-by-minute ETA countdown for a food order and tells a listener when the order
 * status should be reloaded. The constructor fixes three instants from the ETA string: the ETA
 * itself, a switch time offsetMin minutes before it, and a delivered time that adds a 10-minute
 * buffer for ASAP orders. startCountdown computes one clamped minutes-left value and passes it to
 * onCountdownUpdate. While that value is above zero, a one-minute timer calls startCountdown again
 * with the current time. Merchant-delivery orders also get one-minute status refresh timers until
 * a cutoff for the target status passes, and cancelCountdown stops everything pending.
 */
package com.dornemex.consumer.ui.main.orders;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/** controller for switching start of the ETA count down time and
 * handle the count down period. */
public class FoodETACountdownController {

    private static final String TAG = FoodETACountdownController.class.getSimpleName();
    /**
     * Collects the computation and every timer subscription so cancelCountdown can stop them all
     * with one clear; new subscriptions can still be added after a clear.
     */
    @NonNull
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private DateTime eta;
    private DateTime switchTime;
    /**
     * 1 or 0 as returned by canStartCountdown; it is rewritten by each emitCountdown and read by
     * scheduleTick in the same cycle.
     */
    private int countdownState;
    private boolean isMerchantDelivery;
    private boolean isAsap;
    private boolean isOffline;

    // expected delivery time: ETA plus the ASAP buffer
    private DateTime deliveredTime;
    /**
     * Compared only against 2 and 3, which select the switch-time or the delivered-time cutoff in
     * scheduleStatusRefresh.
     */
    private int targetStatus;
    private CountdownListener listener;

    interface CountdownListener {
        void onStatusRefreshNeeded();
        void onCountdownUpdate(int value);
    }

    FoodETACountdownController(int targetStatus,
                                      @NonNull OrderFulfillmentConsumer consumer,
                                      int offsetMin,
                                      @NonNull String etaTime,
                                      @NonNull CountdownListener listener) {
        this.targetStatus = targetStatus;
        this.listener = listener;
        isAsap = DeliveryOption.isASAP(consumer.getDeliveryType());
        isMerchantDelivery = ShippingMode.MERCHANT_DELIVERY.equals(consumer.getShippingMode());
        isOffline = ShippingMode.OFFLINE.equals(consumer.getShippingMode());
        initTimes(offsetMin, etaTime);
    }

    private void initTimes(int offsetMinutes, @NonNull String etaTime) {
        eta = DateTime.parse(etaTime);
        // minutesRemaining adds the same 10 minutes, so an ASAP countdown aims at deliveredTime
        // rather than the ETA. Example: ETA 12:30, offset 15 and ASAP give switchTime 12:15 and
        // deliveredTime 12:40.
        int delay = isAsap ? 10 : 0;
        deliveredTime = eta.plusMinutes(delay);
        switchTime = DateTime.parse(etaTime).minusMinutes(offsetMinutes);
    }

    /**
     * Each call adds one short-lived computation whose single value goes to onCountdownValue,
     * which decides whether another tick follows; repeated calls form the countdown loop.
     */
    void startCountdown(final DateTime currentTime) {
        subscriptions.add(
                HBObservable.<Integer>createDefaultObservable(emitter -> emitCountdown(currentTime, emitter))
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(integer -> FoodETACountdownController.this.onCountdownValue(currentTime, integer),
                                FoodETACountdownController::logCountdownError)
        );
    }

    private void emitCountdown(DateTime currentTime, Emitter<Integer> emitter) {
        // 1 once the switch time has passed for a non-offline order
        countdownState = canStartCountdown(currentTime);

        // determine the number of minutes remaining before we show 0
        int minutesRemaining = minutesRemaining(currentTime);
        // A difference of zero or below is reported as 0, which shows 0 and ends the loop in
        // onCountdownValue.
        if (minutesRemaining <= 0) {
            minutesRemaining = 0;
        }
        // Exactly one value is emitted before completing, so each startCountdown call yields a
        // single update.
        emitter.onNext(minutesRemaining);
        emitter.onCompleted();
    }

    /**
     * The listener always gets the value first; a positive value schedules the next tick, while 0
     * ends the countdown and, for merchant delivery only, requests one more status refresh.
     */
    private void onCountdownValue(DateTime currentTime, Integer integer) {
        listener.onCountdownUpdate(integer);
        if (integer > 0) {
            scheduleTick(currentTime);
        } else {
            LogUtils.d(TAG, "count down interrupted");
            if (isMerchantDelivery) {
                scheduleStatusRefresh(currentTime);
            }
        }
    }

    private static void logCountdownError(Throwable throwable) {
        LogUtils.e(TAG, "calculate countdown status and time error: " + throwable);
    }

    /**
     * From the switch time onward, inclusive, unless the order is offline. Example: with
     * switchTime 12:15, 12:14 gives 0 and 12:15 gives 1; an offline order gives 0 at any time.
     */
    @VisibleForTesting
    int canStartCountdown(DateTime currentTime) {
        return !currentTime.isBefore(switchTime) && !isOffline ? 1 : 0;
    }

    /**
     * Adds the same ASAP buffer as initTimes to the minute difference from currentTime to the ETA.
     * Example: if DateUtils counts 10 minutes to the ETA, an ASAP order yields 20.
     */
    @VisibleForTesting
    int minutesRemaining(DateTime currentTime) {
        int delay = isAsap ? 10 : 0;
        return DateUtils.getMinutesBetween(currentTime.toDate(), eta.toDate()) + delay;
    }

    /**
     * The refresh here needs canStartCountdown to have returned 1 in this cycle; before the switch
     * time a merchant order only keeps counting.
     */
    private void scheduleTick(DateTime currentTime) {
        LogUtils.d(TAG, "start countdown time: " + currentTime.toString());
        // merchant deliveries waiting for status 2 also get a status refresh scheduled
        if (countdownState == 1 && isMerchantDelivery && 2 == targetStatus) {
            scheduleStatusRefresh(currentTime);
        }
        // interval followed by take(1) acts as a single one-minute timer, after which onTick
        // restarts the cycle.
        subscriptions.add(
                Observable.interval(1, TimeUnit.MINUTES).take(1)
                        .subscribe(this::onTick, FoodETACountdownController::logTickError)
        );
    }

    /**
     * The tick number is ignored; reading the clock again makes each cycle measure from the real
     * time instead of subtracting a minute from the last value.
     */
    private void onTick(Long aLong) {
        DateTime time = DateTime.now();
        startCountdown(time);
    }

    private static void logTickError(Throwable throwable) {
        LogUtils.e(TAG, "ETA countdown error: " + throwable);
    }

    void cancelCountdown() {
        subscriptions.clear();
    }

    private void scheduleStatusRefresh(DateTime currentTime) {
        // Once the cutoff for the target status has been passed by more than a minute, no timer is
        // scheduled and only an error is logged. Example: targetStatus 2 with switchTime 12:15
        // still schedules at 12:16 exactly and stops for any later time.
        if (2 == targetStatus
                && currentTime.isAfter(switchTime.plusMinutes(1))) {
            LogUtils.e(TAG, "server failed to switch Merchant Delivery On the way");
            return;
        }
        if (3 == targetStatus
                && currentTime.isAfter(deliveredTime.plusMinutes(1))) {
            LogUtils.e(TAG, "server failed to switch Merchant Delivery Delivered");
            return;
        }
        // Single one-minute timer observed on the Android main thread, so onStatusRefreshNeeded
        // runs there; target statuses other than 2 and 3 have no cutoff and always get it.
        subscriptions.add(
                Observable.interval(1, TimeUnit.MINUTES)
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FoodETACountdownController.this::onRefreshTick,
                        FoodETACountdownController::logRefreshError)
        );
    }

    private void onRefreshTick(Long aLong) {
        listener.onStatusRefreshNeeded();
        LogUtils.d(TAG, "notify status should refresh");
    }

    private static void logRefreshError(Throwable throwable) {
        LogUtils.e(TAG, "notify status should refresh error: " + throwable);
    }
}
