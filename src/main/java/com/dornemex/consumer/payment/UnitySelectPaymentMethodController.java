package com.dornemex.consumer.payment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.responses.PaymentGatewayResponse;
import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.RxUtils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Variant whose methods are limited to credit card and, when the toggle is on, DorteDor. Cards come
 * from the DorteDor wrapper per country, and a card default is persisted remotely.
 */
public class UnitySelectPaymentMethodController extends SelectPaymentMethodController {

    private static final String logTag = "UnitySelectPaymentMethodController";

    public UnitySelectPaymentMethodController(SelectPaymentMethodView view,
                                              Session session,
                                              MultipleGatewayService multipleGatewayService,
                                              PaymentDeviceService paymentDeviceService,
                                              DortedorWrapper dortedorWrapper,
                                              DorteDorController auxiliaryController) {
        super(view, session, multipleGatewayService, paymentDeviceService, dortedorWrapper, auxiliaryController);
    }

    public UnitySelectPaymentMethodController(SelectPaymentMethodView view, Context context, Session session, MultipleGatewayService multipleGatewayService, PaymentDeviceService paymentDeviceService, DortedorWrapper dortedorWrapper, DorteDorController auxiliaryController, AndroidPayController androidPayController) {
        super(view, context, session, multipleGatewayService, paymentDeviceService, dortedorWrapper, auxiliaryController, androidPayController);
    }

    @Override
    protected Observable<Void> getPaymentMethods() {
        // The supported list is set before cards load, so it is already replaced even if the card
        // fetch fails.
        return fetchDorteDorEnabledObs()
                .flatMap(new Func1<Boolean, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Boolean isEnabled) {
                        getPaymentInfo().setSumoFeatureEnabled(isEnabled);
                        if (isEnabled) {
                            getPaymentInfo().setSupportedPaymentMethodList(
                                    Arrays.asList("credit_card", "dortedor"));
                        } else {
                            getPaymentInfo().setSupportedPaymentMethodList(
                                    Arrays.asList("credit_card"));
                        }
                        return fetchUnityCreditCardsAsync();
                    }
                });
    }

    @Override
    protected Pair<String, PaymentDevice> selectDefaultPaymentMethodAndPaymentDevice(PaymentInfo paymentInfo) {
        List<PaymentDevice> paymentDeviceList = paymentInfo.getPaymentDeviceList();
        String defaultPaymentMethode = "credit_card";
        SumoViewStateData viewStateData = paymentInfo.getSumoViewStateData();
        if (viewStateData != null) {
            Account account = viewStateData.getAccount();
            // Without an account, or with a zero balance when zero is not allowed, the method
            // falls back to credit card. If there are no cards it becomes null. With no view state
            // at all it stays credit card.
            if (account == null || !isAllowedToShowDorteDorZero() && account.getBalance() == 0) {
                if (paymentDeviceList.isEmpty()) {
                    defaultPaymentMethode = null;
                }
            } else {
                defaultPaymentMethode = "dortedor";
            }
        }
        // A device is chosen whatever the method is, including DorteDor, where it is later used for
        // auto top-up.
        PaymentDevice defaultPaymentDevice = selectDefaultPaymentDevice(paymentDeviceList, paymentInfo.getDefaultPaymentDevice());
        return new Pair<>(defaultPaymentMethode, defaultPaymentDevice);
    }

    /**
     * Tells whether to show DorteDor with zero balance
     */
    protected boolean isAllowedToShowDorteDorZero() {
        return false;
    }

    /**
     * Yields a default/selected payment device amongst a list of candidates.
     * Subclass overrides to change the default behavior.
     *
     * @param paymentDevices current list of payment devices
     * @param defaultPaymentDevice cached default payment device
     * @return a default/selected payment device
     */
    protected PaymentDevice selectDefaultPaymentDevice(List<PaymentDevice> paymentDevices, PaymentDevice defaultPaymentDevice) {
        if (paymentDevices.isEmpty()) {
            return null;
        }

        // Membership uses PaymentDevice.equals. An absent cached default falls back to the first
        // card.
        if (defaultPaymentDevice == null || !paymentDevices.contains(defaultPaymentDevice)) {
            defaultPaymentDevice = paymentDevices.get(0);
        }
        return defaultPaymentDevice;
    }

    protected Observable<Void> fetchUnityCreditCardsAsync() {
        return dortedorWrapper.fetchCreditCards(session.getCurrentCountryCode())
                .map(new Func1<UnityCreditCardListResponse, Void>() {
                    @Override
                    public Void call(UnityCreditCardListResponse unityCreditCardListResponse) {
                        getPaymentInfo().setPaymentDevices(PaymentUtils.getPaymentDevices(unityCreditCardListResponse.getPaymentDevices()));
                        // This also replaces the cached default that selectDefaultPaymentDevice
                        // prefers.
                        getPaymentInfo().setDefaultPaymentDevice(PaymentUtils.getPaymentDevice(unityCreditCardListResponse.getDefaultPaymentDevice()));
                        return null;
                    }
                });
    }

    @Override
    protected Observable<Void> setDefaultPaymentMethodAndPaymentDeviceObs(String defaultPaymentMethod, PaymentDevice defaultPaymentDevice) {
        // A card is marked default remotely and the session is updated only after that succeeds,
        // so a failure leaves the session unchanged.
        if (PaymentUtils.isCreditCard(defaultPaymentMethod) && defaultPaymentDevice != null) {
            return dortedorWrapper.markDefaultPaymentDevice(defaultPaymentDevice.getCode(), session.getCurrentCountryCode())
                    .map(new Func1<Boolean, Void>() {
                        @Override
                        public Void call(Boolean aBoolean) {
                            setCurrentPaymentMethodAndPaymentDevice(defaultPaymentMethod, defaultPaymentDevice);
                            return null;
                        }
                    });
        } else {
            // A null method also clears the device, so the session never keeps a device without a
            // method.
            setCurrentPaymentMethodAndPaymentDevice(defaultPaymentMethod, defaultPaymentMethod != null ? defaultPaymentDevice : null);
            if (PaymentUtils.isDorteDor(defaultPaymentMethod) && isAllowedToEnableAutoDebit() && defaultPaymentDevice != null) {
                return showAutoTopupIfEnabled(defaultPaymentDevice, session.getCurrentCountryCode());
            } else {
                return Observable.just(null);
            }
        }
    }

    /**
     * Fetch auto debit gateway, enable auto debit if it is off and show auto top up info when
     * it was enabled. Errors are ignored.
     *
     * @param gatewayInfo current obtained payment device
     * @param countryCode current country code
     *
     * @return an observable completing when done
     */
    private Observable<Void> showAutoTopupIfEnabled(@NonNull final PaymentDevice gatewayInfo, @NonNull String countryCode) {
        // Turns auto debit on only when the gateway reports it off. The info is shown only when
        // that call returns true. Any error ends as false and shows nothing.
        return dortedorWrapper.fetchPaymentGatewayAsync(countryCode)
                .flatMap(new Func1<PaymentGatewayResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(PaymentGatewayResponse gatewayResponse) {
                        if (gatewayResponse != null && !gatewayResponse.getEnableAutoDebit()) {
                            return dortedorWrapper.setAutoDebitEnabled(true);
                        } else {
                            return Observable.just(false);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // auto debit info is optional, errors are ignored
                        return false;
                    }
                })
                .compose(RxUtils.<Boolean>applyIoMainSchedulers())
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean isAutoTopupEnabled) {
                        if (isAutoTopupEnabled) {
                            view.showAutoTopupConfigEnabled(gatewayInfo.getAccountMask());
                        }
                        return null;
                    }
                });
    }

    /**
     * Delegates adding a card to the view.
     */
    @Override
    public void onClickAddCreditCard() {
        view.addCreditCard();
    }

    /**
     * Tells whether allow to enable auto debit
     *
     * @return true if you wanna enable auto debit in the beginning and false if not
     */
    protected boolean isAllowedToEnableAutoDebit() {
        return true;
    }
}
