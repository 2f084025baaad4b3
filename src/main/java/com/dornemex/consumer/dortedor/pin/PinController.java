/*
 * Decides whether a PIN reminder is due. It fetches the PIN feature toggle for the session's
 * current country and lets only true toggle values through. Each value that passes is mapped to a
 * check of the PIN status and of the time since the session last reminded.
 */
package com.dornemex.consumer.dortedor.pin;

import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.FeatureToggleKey;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PinController {

    private Repository repository;
    private Session session;

    private boolean forceRefresh;

    public PinController(Repository repository, Session session, boolean forceRefresh) {
        this.repository = repository;
        this.session = session;
        this.forceRefresh = forceRefresh;
    }

    /**
     * A false toggle is filtered out, so for that value this emits nothing at all rather than
     * emitting false.
     */
    public Observable<Boolean> checkPinReminderAsync(final String pinStatus, final long lastShowDisplayTime) {
        return fetchDorteDorPinToggle()
                .map(dorteDorPinToggleOn -> isPinReminderDue(lastShowDisplayTime, pinStatus, dorteDorPinToggleOn));
    }

    private Boolean isPinReminderDue(long currentTime, String pinStatus, Boolean dorteDorPinToggleOn) {

        // toDays truncates, so "more than one day" means at least two whole days: a 36-hour gap
        // gives 1 and false, while a 48-hour gap gives 2 and true.
        long diff = currentTime - session.getLastRemindPin();

        return pinStatus.equals("not_set")
                && TimeUnit.MILLISECONDS.toDays(diff) > 1;
    }

    public Observable<Boolean> fetchDorteDorPinToggle() {
        return repository.fetchFeatureToggleByKey(FeatureToggleKey.SUMO_PIN, session.getCurrentCountryCode(), forceRefresh)
                .filter(PinController::isToggleOn);
    }

    private static Boolean isToggleOn(Boolean featureToggle) {
        return featureToggle;
    }
}
