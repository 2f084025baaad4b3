/*
 * Builds one SumoViewStateData from a feature toggle, a terms status, an account, cashback and
 * auto-debit data. fetchDorteDorInfoObs creates the state and keeps it in a field only when terms
 * are accepted and the account loads. The two update methods then write onto that same object and
 * emit it, or emit null when no accepted state is held. Errors from the toggle, terms, cashback
 * and auto-debit lookups become fallback values, while account errors pass through.
 */
package com.dornemex.consumer.controller;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.TermsAndConditionsStatus;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dortedor.core.models.responses.AutoDebitInfo;
import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.CashBack;
import com.dornemex.core.service.SumoCashbackService;

import rx.Observable;

/**
 * Builds the DorteDor view state in steps: feature toggle, terms status, account, then cashback and
 * auto-debit. Each step changes the one stored viewState.
 */
public class DorteDorController {
    /**
     * Selects the cashback service call in fetchCashbackObs; any other value leads to a null
     * cashback.
     */
    public static final int CASHBACK_TYPE_CART_TOKEN = 1;
    public static final int CASHBACK_TYPE_CART_JSON = 2;

    private final Session session;
    private final Repository repository;
    private final DortedorWrapper dortedorWrapper;
    private final SumoCashbackService cashbackService;

    private SumoViewStateData viewState;

    public DorteDorController(Session session,
                            Repository repository,
                            DortedorWrapper dortedorWrapper,
                            SumoCashbackService cashbackService) {
        this.session = session;
        this.repository = repository;
        this.dortedorWrapper = dortedorWrapper;
        this.cashbackService = cashbackService;
    }


    // region reactive API

    public Observable<SumoViewStateData> fetchDorteDorInfoObs() {
        // Toggle false is dropped by the filter, so the stream completes empty and switchIfEmpty
        // emits null. Toggle true goes on to the terms check.
        return fetchDorteDorToggleKeyObs()
            .filter(DorteDorController::passThrough)
            .flatMap(this::loadViewStateObs)
            .switchIfEmpty(Observable.just(null));
    }

    private Observable loadViewStateObs(Boolean enabled) {
        return checkTermsAcceptedObs().flatMap(this::createViewStateObs);
    }

    private Observable createViewStateObs(Boolean accepted) {
        // A new state on each run, but it is stored only in attachAccount. A result without
        // accepted terms leaves any earlier viewState in place.
        SumoViewStateData vs = new SumoViewStateData(0L);
        vs.setAcceptedTermsAndConditions(accepted);
        // equals() rather than unboxing, because the terms fallback may yield null.
        return Boolean.TRUE.equals(accepted) ?
            fetchDorteDorAccountObs().map(account -> this.attachAccount(vs, account)) :
            Observable.just(vs);
    }

    private SumoViewStateData attachAccount(SumoViewStateData vs, Account account) {
        viewState = vs;
        viewState.setAccount(account);
        return viewState;
    }

    public Observable<Account> fetchDorteDorAccountObs() {
        return dortedorWrapper.fetchAccountAsync(session.getCurrentCurrencyCode());
    }

    public Observable<SumoViewStateData> updateCashbackInfoObs(String uuid, int cashbackType, String cartToken) {
        // Cashback is attached to the state kept from fetchDorteDorInfoObs, so that call has to
        // finish first.
        if (!hasAcceptedTerms()) return Observable.just(null);
        // defer postpones the service call until subscription. An error maps to null, which
        // attachCashback stores, clearing any earlier cashback.
        return Observable.defer(() -> fetchCashbackObs(cashbackType, uuid, cartToken))
            .onErrorReturn(DorteDorController::cashbackErrorFallback)
            .map(this::attachCashback);
    }

    private Observable<CashBack> fetchCashbackObs(int cashbackType, String uuid, String cartToken) {
        if (cashbackType == CASHBACK_TYPE_CART_TOKEN) {
            return cashbackService.fetchCashbackInfoUsingCartTokenAsync(uuid, cartToken);
        } else if (cashbackType == CASHBACK_TYPE_CART_JSON) {
            return cashbackService.fetchCashbackInfoUsingCartJsonAsync(uuid, cartToken);
        } else {
            return Observable.just(null);
        }
    }

    private SumoViewStateData attachCashback(CashBack cashback) {
        viewState.setCashback(cashback);
        return viewState;
    }

    public Observable<SumoViewStateData> updateAutoDebitInfoObs(long orderTotalInCents) {
        if (!hasAcceptedTerms()) return Observable.just(null);

        // Set at call time, before the lookup is subscribed, so it is kept even when that lookup
        // fails.
        viewState.setOrderTotalInCents(orderTotalInCents);
        return fetchAutoDebitObs(orderTotalInCents)
            .map(this::attachPaymentDevice);
    }

    private SumoViewStateData attachPaymentDevice(Pair payPair) {
        // A disabled auto-debit or an error yields (null, 0), which clears the device and sets the
        // missing amount to zero.
        if (payPair != null) {
            viewState.setPaymentDevice((UnityPaymentDevice) payPair.first);
            viewState.setMissingAmount((Long) payPair.second);
        }
        return viewState;
    }

    // endregion

    // region auto debit layer
    @VisibleForTesting Observable<Pair<UnityPaymentDevice, Long>> fetchAutoDebitObs(long orderTotalInCents) {
        return dortedorWrapper.fetchAutoDebitInfo(orderTotalInCents, session.getCurrentCurrencyCode())
            .flatMap(this::fetchPaymentDeviceObs)
            .onErrorReturn(DorteDorController::autoDebitFallback);
    }

    private Observable<Pair<UnityPaymentDevice, Long>> fetchPaymentDeviceObs(AutoDebitInfo info) {
        // Cards are fetched only when auto-debit is enabled; otherwise the pair is (null, 0)
        // without a second call.
        return info.isEnable() ?
            dortedorWrapper.fetchCreditCards(session.getCurrentCountryCode())
                .map(response -> toPaymentPair(info, response)) :
            Observable.just(new Pair<UnityPaymentDevice, Long>(null, 0L));
    }

    private static Pair toPaymentPair(AutoDebitInfo info, UnityCreditCardListResponse response) {
        UnityPaymentDevice device = response.getDefaultPaymentDevice();
        // The missing amount comes from the auto-debit info, not from the order total passed in.
        Long missingAmount = info.getAmountInCents();
        return new Pair(device, missingAmount);
    }

    private static Pair autoDebitFallback(Throwable error) {
        return new Pair(null, 0L);
    }
    // endregion

    // region dortedor gateway layer

    public Observable<Boolean> fetchDorteDorToggleKeyObs() {
        // An error is treated as toggle off.
        return repository.fetchFeatureToggleByKey(FeatureToggleKey.DORTEDOR, session.getCurrentCountryCode(), false)
            .onErrorReturn(DorteDorController::toggleErrorFallback);
    }

    private static Boolean toggleErrorFallback(Throwable error) {
        return false;
    }

    @VisibleForTesting Observable<Boolean> checkTermsAcceptedObs() {
        return dortedorWrapper.fetchTermsAndConditionStatusAsync(session.getUserId())
            .map(DorteDorController::isTermsAccepted)
            .onErrorReturn(DorteDorController::termsErrorFallback);
    }

    private static Boolean isTermsAccepted(TermsAndConditionsStatus tcs) {
        // Case-insensitive, so "Accepted" also counts; any other status is false.
        return "accepted".equalsIgnoreCase(tcs.getStatus());
    }
    // endregion

    // region helper methods

    private boolean hasAcceptedTerms() {
        // Null checks first, because unboxing a null Boolean would throw.
        return (viewState != null) &&
            (viewState.isAcceptedTermsAndConditions() != null) &&
            viewState.isAcceptedTermsAndConditions();
    }

    private static Boolean termsErrorFallback(Throwable error) {
        // Null rather than false, so the state records that the status is unknown; both are
        // treated as not accepted.
        return null;
    }

    private static Boolean passThrough(Boolean value) {
        return value;
    }

    /** errors while fetching cashback map to no cashback */
    private static CashBack cashbackErrorFallback(Throwable error) {
        return null;
    }
    // endregion

}
