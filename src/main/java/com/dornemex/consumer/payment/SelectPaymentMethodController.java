/*
 * Drives the checkout payment-method picker by filling one shared, mutable PaymentInfo with the
 * supported methods, saved cards, DorteDor view state and Android Pay readiness, then picking a
 * default method and card and storing it in the Session.
 * syncDefaultPaymentMethodAndPaymentDeviceObs runs the steps in order: fetchPaymentInfoObs, then
 * selectDefaultPaymentMethodAndPaymentDevice, then setDefaultPaymentMethodAndPaymentDeviceObs. A
 * user's choice goes through applyPaymentMethodSelection, which shows loading, tracks the choice,
 * saves it and renders from the session. Subclasses change where data comes from, and how a
 * default is persisted, by overriding the protected fetch, select and set hooks.
 */
package com.dornemex.consumer.payment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dortedor.core.exceptions.UnexpectedException;
import com.dortedor.core.models.Account;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.errors.Errors;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;

public class SelectPaymentMethodController {

    /**
     * Tag passed to LogUtils and Errors.handler so log lines from this controller can be told
     * apart.
     */
    private static final String             logTag = "SelectPaymentMethodController";

    protected final SelectPaymentMethodView view;
    protected final Session                 session;
    /**
     * Null when the subscriber constructor is used; it is only read when asking
     * androidPayController for readiness, which is null in that case too.
     */
    private final Context                   context;
    protected final MultipleGatewayService  multipleGatewayService;
    protected final PaymentDeviceService    paymentDeviceService;
    protected final DortedorWrapper           dortedorWrapper;

    /**
     * May be null; fetchPaymentInfoObs checks for null and then reports Android Pay as not ready
     * instead of calling it.
     */
    private final AndroidPayController androidPayController;

    private final DorteDorController dorteDorController;

    /**
     * Created once and mutated in place by every fetch, so the view and callers that hold this
     * instance see later updates without being handed a new object.
     */
    private final PaymentInfo paymentInfo = new PaymentInfo();

    /**
     * One-shot flag set by setCreditCardAsDefaultPaymentMethod. The next sync reads it, clears it,
     * and keeps the session's method and card instead of reselecting them.
     */
    private boolean creditCardSetAsDefault;

    public SelectPaymentMethodController(SelectPaymentMethodView view,
                                         Context context,
                                         Session session,
                                         MultipleGatewayService multipleGatewayService,
                                         PaymentDeviceService paymentDeviceService,
                                         DortedorWrapper dortedorWrapper,
                                         DorteDorController dorteDorController,
                                         AndroidPayController androidPayController) {
        this.view = view;
        this.context = context;
        this.session = session;
        this.multipleGatewayService = multipleGatewayService;
        this.paymentDeviceService = paymentDeviceService;
        this.dortedorWrapper = dortedorWrapper;
        this.dorteDorController = dorteDorController;
        this.androidPayController = androidPayController;
    }

    /**
     * Constructor for subclasses
     *
     * @param view                    view reference
     * @param session                 session reference
     * @param multipleGatewayService  payment gateway service reference
     * @param paymentDeviceService    payment device service
     * @param dortedorWrapper           dortedor wrapper reference
     * @param dorteDorController        controller for dortedor specific logic
     */
    public SelectPaymentMethodController(SelectPaymentMethodView view,
                                         Session session,
                                         MultipleGatewayService multipleGatewayService,
                                         PaymentDeviceService paymentDeviceService,
                                         DortedorWrapper dortedorWrapper,
                                         DorteDorController dorteDorController) {
        this.view                   = view;
        // Without a context and AndroidPayController, Android Pay readiness always resolves to
        // false in fetchPaymentInfoObs.
        this.context                = null;
        this.session                = session;
        this.multipleGatewayService = multipleGatewayService;
        this.paymentDeviceService   = paymentDeviceService;
        this.dortedorWrapper          = dortedorWrapper;
        this.dorteDorController       = dorteDorController;
        this.androidPayController   = null;
    }

    /**
     * Linear scan that matches a device's String id against the int written in decimal, so 42
     * matches "42" but not "042". It returns null for an empty list or when nothing matches.
     */
    private PaymentDevice findPaymentDeviceById(int paymentDeviceId, @NonNull List<PaymentDevice> paymentDeviceList) {
        for (PaymentDevice paymentDevice : paymentDeviceList) {
            if (paymentDevice.getId().equals(String.valueOf(paymentDeviceId))) {
                return paymentDevice;
            }
        }
        return null;
    }

    @NonNull
    protected PaymentDevice getPaymentDeviceOrDefault(int paymentDeviceId,
                                                      @NonNull List<PaymentDevice> paymentDeviceList,
                                                      @NonNull PaymentDevice defaultPaymentDevice) {
        PaymentDevice paymentDevice = findPaymentDeviceById(paymentDeviceId, paymentDeviceList);

        return paymentDevice == null ? defaultPaymentDevice : paymentDevice;
    }


    /**
     * Updates default payment method and payment device for subclass
     *
     * @param defaultPaymentMethod payment method type
     * @param defaultPaymentDevice payment device
     * @return a Single observable to indicate if mutation is done
     */
    protected Observable<Void> setDefaultPaymentMethodAndPaymentDeviceObs(String defaultPaymentMethod,
                                                                                  PaymentDevice defaultPaymentDevice) {
        // The session is written when this method is called, not when the result is subscribed, so
        // callers see the new selection at once. The Observable only signals completion with a
        // single null.
        setCurrentPaymentMethodAndPaymentDevice(defaultPaymentMethod, defaultPaymentDevice);

        return Observable.just(null);
    }

    /**
     * Fetches default payment method & payment device for subclass
     *
     * @return a Single observable represents default payment method & default payment device
     */
    protected Observable<Pair<String, PaymentDevice>> getDefaultPaymentMethodAndPaymentDeviceObs() {
        // Reads the session when called and wraps both values, so a later session change is not
        // reflected in an Observable already built.
        return Observable.just(new Pair<>(session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice()));
    }

    /**
     * Stores the current payment method and payment device in the session
     *
     * @param currentPaymentMethod payment method to set
     * @param selectedPaymentDevice payment device to set
     */
    protected void setCurrentPaymentMethodAndPaymentDevice(String currentPaymentMethod, PaymentDevice selectedPaymentDevice) {
        session.setCurrentPaymentMethod(currentPaymentMethod);
        session.setSelectedPaymentDevice(selectedPaymentDevice);
    }

    /**
     * Select credit card as the default payment method
     *
     * @param newCard currently added card
     * @param preferToShowResult true if the next sync should keep the current payment method and device
     */
    public void setCreditCardAsDefaultPaymentMethod(PaymentDevice newCard,
                                                    boolean preferToShowResult) {
        creditCardSetAsDefault = preferToShowResult;

        // Unlike the other choices, credit card carries the newly added card as the device.
        applyPaymentMethodSelection("credit_card", newCard, null);
    }

    public void setDorteDorAsDefaultPaymentMethod(SumoViewStateData viewStateData) {
        // Keeps the session's current card, so a card stays selected alongside DorteDor. The view
        // state is passed through for rendering.
        applyPaymentMethodSelection("dortedor", session.getSelectedPaymentDevice(), viewStateData);
    }

    public void setCashAsDefaultPaymentMethod() {
        // Cash, corporate credit and Android Pay all save a null device, which clears any selected
        // card.
        applyPaymentMethodSelection("cash", null, null);
    }

    public void setCorporateCreditAsDefaultPaymentMethod() {
        applyPaymentMethodSelection("corporate_account_credit", null, null);
    }

    public void setAndroidPayAsDefaultPaymentMethod() {
        applyPaymentMethodSelection("android_pay", null, null);
    }

    private void applyPaymentMethodSelection(@NonNull String defaultPaymentMethod, @Nullable PaymentDevice defaultPaymentDevice, @Nullable final SumoViewStateData viewStateData) {
        // The method name is compared ignoring case, but the device by reference with ==. Choosing
        // cash while cash is current and no card is set returns without loading, tracking or
        // rendering. An equal card held as a different instance still goes through the full save.
        if (defaultPaymentMethod.equalsIgnoreCase(session.getCurrentPaymentMethod()) && defaultPaymentDevice == session.getSelectedPaymentDevice()) {
            return;
        }

        view.showLoadingView();
        // Tracking runs before the save, so the default method it records is still the previous
        // selection.
        trackPaymentOptionSelected(defaultPaymentMethod);
        setDefaultPaymentMethodAndPaymentDeviceObs(defaultPaymentMethod, defaultPaymentDevice)
            .compose(RxUtils.<Void>applyIoMainSchedulers())
            .doOnTerminate(view::dismissLoadingView)
            .subscribe(aVoid -> onPaymentMethodSaved(viewStateData, aVoid), this::onSelectionError);
    }

    private void onPaymentMethodSaved(@Nullable SumoViewStateData viewStateData, Void aVoid) {
        // Renders from the session rather than from the arguments, so it shows whatever the save
        // stored. The view state is non-null only when DorteDor was chosen with data.
        view.renderPaymentMethodSection(session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice(), viewStateData);
    }

    private void onSelectionError(Throwable throwable) {
        view.showNetworkErrorDialog(throwable);
        LogUtils.e(logTag, throwable);
    }

    /**
     * Syncs the default payment method and payment device
     *
     * When method returns, default payment method and payment device selected
     * will be supported among supported payment methods and payment devices.
     *
     * @return list of payment methods and cards allowed
     * @see #selectDefaultPaymentMethodAndPaymentDevice(PaymentInfo) for logic in selection
     */
    public Observable<PaymentInfo> syncDefaultPaymentMethodAndPaymentDeviceObs() {
        // The flag is checked inside flatMap, when the fetch emits, not when this method is
        // called.
        Observable<Pair<String, PaymentDevice>> defaultPaymentMethodAndPaymentDeviceObs = fetchPaymentInfoObs().flatMap(new Func1<PaymentInfo, Observable<Pair<String, PaymentDevice>>>() {
            @Override
            public Observable<Pair<String, PaymentDevice>> call(PaymentInfo paymentInfo) {
                // keep the session's selection once after a card was set as default
                if (creditCardSetAsDefault) {
                    creditCardSetAsDefault = false;
                    // Returns the session's current pair unchanged; the next step writes it back
                    // unchanged.
                    return getDefaultPaymentMethodAndPaymentDeviceObs();
                }

                return Observable.just(selectDefaultPaymentMethodAndPaymentDevice(paymentInfo));
            }
        });
        return defaultPaymentMethodAndPaymentDeviceObs
            .flatMap(new Func1<Pair<String, PaymentDevice>, Observable<Void>>() {
                @Override
                public Observable<Void> call(Pair<String, PaymentDevice> paymentDevicePair) {
                    // Persists through the overridable hook, so a subclass can save the choice
                    // remotely before the session is updated.
                    return setDefaultPaymentMethodAndPaymentDeviceObs(paymentDevicePair.first, paymentDevicePair.second);
                }
            })
            .map(new Func1<Void, PaymentInfo>() {
                @Override
                public PaymentInfo call(Void aVoid) {
                    // Emits the shared instance, the same one every fetch step filled in.
                    return getPaymentInfo();
                }
            });
    }

    /**
     * Selects a supported payment method, keeping the current one when possible, and a payment
     * device when the method is credit card
     *
     * @param paymentInfo current payment info
     * @return default payment method and payment card
     */
    protected Pair<String, PaymentDevice> selectDefaultPaymentMethodAndPaymentDevice(PaymentInfo paymentInfo) {
        // For example, with supported ["dortedor","credit_card","cash"], a session value of "cash"
        // is kept, but "android_pay" is replaced by "dortedor", the first entry. If only corporate
        // credit is supported, it is forced whatever the session holds. An empty list gives a null
        // method. contains is case-sensitive, unlike the check in applyPaymentMethodSelection.
        String defaultPaymentMethod = session.getCurrentPaymentMethod();

        List<String> supportedMethodStrings = paymentInfo == null ? Collections.<String>emptyList() : paymentInfo.getSupportedPaymentMethodList();
        if (supportedMethodStrings.size() == 1 && PaymentUtils.isCorporateCredit(supportedMethodStrings.get(0))) {
            defaultPaymentMethod = "corporate_account_credit";
        } else if (TextUtils.isEmpty(defaultPaymentMethod) || !supportedMethodStrings.contains(defaultPaymentMethod)) {
            defaultPaymentMethod = supportedMethodStrings.isEmpty() ? null : supportedMethodStrings.get(0);
        }

        PaymentDevice defaultPaymentDevice = null;
        // A card is chosen only for credit card; every other method gets a null device.
        if (PaymentUtils.isCreditCard(defaultPaymentMethod)) {
            List<PaymentDevice> paymentDeviceList = paymentInfo.getPaymentDeviceList();
            if (!paymentDeviceList.isEmpty()) {
                PaymentDevice currentPaymentDevice = session.getSelectedPaymentDevice();

                // With no session card, or one without an id, the first card in the list is used.
                if (currentPaymentDevice == null || currentPaymentDevice.getId() == null) {
                    defaultPaymentDevice = paymentDeviceList.get(0);
                } else {
                    // A non-numeric id makes Integer.parseInt throw NumberFormatException.
                    // Otherwise, with list ids "3" and "7", a session id of 7 picks the list's "7"
                    // entry, and 9 falls back to "3".
                    int currentPaymentDeviceId = Integer.parseInt(currentPaymentDevice.getId());

                    defaultPaymentDevice = getPaymentDeviceOrDefault(currentPaymentDeviceId, paymentDeviceList, paymentDeviceList.get(0));
                }
            }
        }

        return new Pair<>(defaultPaymentMethod, defaultPaymentDevice);
    }

    /**
     * Fetches payment methods, DorteDor info and Android Pay readiness into the shared payment info
     *
     * @return the updated payment info
     */
    protected Observable<PaymentInfo> fetchPaymentInfoObs() {
        // Zip waits for both sources. Each source's errors are absorbed separately: a failure
        // loading methods resets the PaymentInfo and shows a dialog, and a DorteDor failure shows
        // a dialog and yields a null view state. The Android Pay check then runs on the combined
        // result.
        return Observable.zip(getPaymentMethods()
                                 .onErrorReturn(new Func1<Throwable, Void>() {
                                     @Override
                                     public Void call(Throwable throwable) {
                                         // The reset leaves the supported list as ["credit_card"],
                                         // so the selection falls back to credit card. It does not
                                         // clear the card list.
                                         resetPaymentInfo();
                                         view.showNetworkErrorDialog(throwable);
                                         return null;
                                     }
                                 }),
                             dorteDorController.fetchDorteDorInfoObs()
                                 .onErrorReturn(new Func1<Throwable, SumoViewStateData>() {
                                     @Override
                                     public SumoViewStateData call(Throwable throwable) {
                                         view.showNetworkErrorDialog(throwable);
                                         return null;
                                     }
                                 }),
                             new Func2<Void, SumoViewStateData, PaymentInfo>() {
                                 @Override
                                 public PaymentInfo call(Void aVoid, SumoViewStateData sumoViewStateData) {
                                     // This may be set to null when DorteDor info failed to load.
                                     paymentInfo.setSumoViewStateData(sumoViewStateData);
                                     return paymentInfo;
                                 }
                             })
                         .flatMap(new Func1<PaymentInfo, Observable<Boolean>>() {
                             @Override
                             public Observable<Boolean> call(PaymentInfo paymentInfo) {
                                 // Skips the readiness call, answering false, when there is no
                                 // controller or the supported list lacks Android Pay.
                                 if (androidPayController == null || !paymentInfo.getSupportedPaymentMethodList().contains("android_pay")) {
                                     return Observable.just(false);
                                 }

                                 return androidPayController.isReadyToPay(context);
                             }
                         })
                         .map(new Func1<Boolean, PaymentInfo>() {
                             @Override
                             public PaymentInfo call(Boolean isAndroidPayReady) {
                                 // Written onto the shared instance, which is also what is
                                 // emitted.
                                 paymentInfo.setAndroidPayReady(isAndroidPayReady);
                                 return paymentInfo;
                             }
                         });
    }

    private void resetPaymentInfo() {
        // Methods must be nulled and the DorteDor flag cleared before resetSupportedMethodStrings
        // runs, because the rebuild reads both values.
        paymentInfo.setPaymentMethods(null);
        paymentInfo.setDefaultPaymentDevice(null);
        paymentInfo.setSumoFeatureEnabled(false);
        paymentInfo.resetSupportedMethodStrings();

        paymentInfo.setCreditCardPaymentGateway(null);
    }

    /**
     * Inform view to show the payment selection pop up
     */
    public void onClickPaymentSelectBtn() {
        // Passes the shared live instance, not a copy.
        view.showPaymentBottomPopUp(paymentInfo);
    }

    /**
     * Opens adding a card with the configured gateway and the allowed and rejected card types
     */
    public void onClickAddCreditCard() {
        // Card type filters come from the credit-card config and stay null when it is missing.
        PaymentMethods paymentMethods = paymentInfo.getPaymentMethods();
        String[] rejectTypes          = null;
        String[] allowTypes           = null;

        if (paymentMethods != null && paymentMethods.getCreditCard() != null){
            rejectTypes = paymentMethods.getCreditCard().getRejectTypes();
            allowTypes = paymentMethods.getCreditCard().getAllowTypes();
        }

        // The gateway, its inner gateway and a non-empty name are all required. The name "stripe",
        // in any case, opens Stripe entry with its publishable key and no billing address; any
        // other name opens the Cybs entry. Otherwise an error dialog is shown.
        if (getPaymentInfo().getCreditCardPaymentGateway() != null
                && getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway() != null
                && !TextUtils.isEmpty(getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway().getName())) {
            if ("stripe".equalsIgnoreCase(getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway().getName())) {
                view.addStripeCreditCard(paymentInfo.getCreditCardPaymentGateway().getPaymentGateway().getPublishableKey(), rejectTypes, allowTypes , false);
            } else {
                view.addCybsCreditCard(rejectTypes, allowTypes);
            }
        } else {
            view.showNetworkErrorDialog(new UnexpectedException("Cannot load the payment gateway. Please try again!"));
        }
    }

    public void onTopUpSuccessful() {
        view.showLoadingView();
        // Refetches the account so the result shows the balance after top-up. Errors go to the
        // shared handler, and loading is dismissed either way.
        dorteDorController.fetchDorteDorAccountObs()
                .compose(RxUtils.<Account>applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(
                        this::showTopUpResult
                    , Errors.handler(logTag)
                );
    }

    private void showTopUpResult(Account account) {
        // A null account shows nothing.
        if (account != null) {
            view.showTopUpSuccessful(account.getBalance(), account.getCurrency());
        }
    }

    /**
     * Fetches the payment methods, whether dortedor is enabled and the credit card payment gateway
     *
     * @return observable of payment methods and whether to allow dortedor
     */
    protected Observable<Void> getPaymentMethods() {
        // Card-token methods, the DorteDor toggle and the gateway are fetched together. Only a
        // gateway error is absorbed: it is logged and treated as null, which keeps the previous
        // device list.
        return Observable.zip(paymentDeviceService.getPaymentMethods(session.getServiceCartToken()),
                              fetchDorteDorEnabledObs(),
                              fetchPaymentGatewayObs()
                                      .onErrorReturn(new Func1<Throwable, PaymentGatewayResponse>() {
                                          @Override
                                          public PaymentGatewayResponse call(Throwable throwable) {
                                              RemoteLogger.getInstance().logError("payment", "[getPaymentMethods] PaymentGatewayResponse: " + throwable);
                                              return null;
                                          }
                                      }),
                              new Func3<PaymentMethods, Boolean, PaymentGatewayResponse, Void>() {
                                  @Override
                                  public Void call(PaymentMethods methods, Boolean isSumoFeatureEnabled, PaymentGatewayResponse gatewayResponse) {
                                      paymentInfo.setPaymentMethods(methods);
                                      paymentInfo.setSumoFeatureEnabled(isSumoFeatureEnabled);
                                      // Runs after the methods and the DorteDor flag are set,
                                      // because the rebuild reads both.
                                      paymentInfo.resetSupportedMethodStrings();

                                      paymentInfo.setCreditCardPaymentGateway(gatewayResponse);
                                      if (gatewayResponse != null) {
                                          paymentInfo.setPaymentDevices(gatewayResponse.getPaymentDevices());
                                      }
                                      return null;
                                  }
                              });
    }

    /**
     * Yields an observable which loads different payment gateway info
     *
     * @return an observable to provide payment gateway info
     */
    protected Observable<PaymentGatewayResponse> fetchPaymentGatewayObs() {
        // Requests the gateway for the credit card method only.
        return multipleGatewayService.fetchPaymentGateway("credit_card");
    }

    /**
     * Its a toggle key used to represent whether the feature is enabled
     *
     * @return a observable yielding whether key is enabled
     */
    protected Observable<Boolean> fetchDorteDorEnabledObs() {
        return dorteDorController.fetchDorteDorToggleKeyObs();
    }

    public Observable<SumoViewStateData> updateAutoDebitInfoObs(long topupAmount) {
        return dorteDorController.updateAutoDebitInfoObs(topupAmount);
    }

    public Observable<SumoViewStateData> updateCashBackUsingCartJson(String cartId, String cartToken) {
        return dorteDorController.updateCashbackInfoObs(cartId, 2, cartToken);
    }

    public Observable<SumoViewStateData> updateCashBackUsingCartToken(String cartToken, String cartBillId) {
        return dorteDorController.updateCashbackInfoObs(cartToken, 1, cartBillId);
    }

    @NonNull
    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    private void trackPaymentOptionSelected(String selectedPayment) {
        // Nothing is tracked when there is no cart.
        CartData cartData = CartManager.getInstance().getCartData();

        if(cartData == null){
            return;
        }

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Checkout Page");
        trackingData.setPreviousView("Checkout Page");
        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        trackingData.setDefaultPaymentMethod(session.getCurrentPaymentMethod());
        trackingData.setSelectedPaymentMethod(selectedPayment);
        // Membership is read from the Session singleton, not from the injected session field.
        trackingData.setOrderAmount(cartData.getGrandTotal(Session.getInstance().isDornemexMember()));
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        trackingData.setCurrency(cartData.getCurrency());
        AnalyticsHandler.getInstance().trackSelectedPaymentOption(trackingData);
    }

    /**
     * Mutable holder shared by the controller and the view. Its two lists are cleared and refilled
     * in place, so references returned by the getters change with later fetches.
     */
    public static class PaymentInfo {

        @NonNull
        private final List<String> supportedMethodStrings = new ArrayList<>();

        @NonNull
        private List<PaymentDevice> paymentDeviceList = new ArrayList<>();

        private SumoViewStateData sumoViewStateData;

        private PaymentGatewayResponse creditCardPaymentGateway;

        private PaymentMethods paymentMethods;

        private PaymentDevice defaultPaymentDevice;

        private boolean sumoFeatureEnabled;

        private boolean androidPayReady;

        @NonNull
        public List<String> getSupportedPaymentMethodList() {
            return supportedMethodStrings;
        }

        public void setSupportedPaymentMethodList(List<String> supportedPaymentMethodList) {
            this.supportedMethodStrings.clear();
            // Copies the entries into the existing list; a null argument makes addAll throw
            // NullPointerException.
            this.supportedMethodStrings.addAll(supportedPaymentMethodList);
        }

        @NonNull
        public List<PaymentDevice> getPaymentDeviceList() {
            return paymentDeviceList;
        }

        public void setPaymentDevices(List<PaymentDevice> paymentDeviceList) {
            this.paymentDeviceList.clear();
            // Same in-place copy as the method list; a null argument throws NullPointerException.
            this.paymentDeviceList.addAll(paymentDeviceList);
        }

        public SumoViewStateData getSumoViewStateData() {
            return sumoViewStateData;
        }

        public void setSumoViewStateData(SumoViewStateData sumoViewStateData) {
            this.sumoViewStateData = sumoViewStateData;
        }

        public PaymentGatewayResponse getCreditCardPaymentGateway() {
            return creditCardPaymentGateway;
        }

        public void setCreditCardPaymentGateway(PaymentGatewayResponse creditCardPaymentGateway) {
            this.creditCardPaymentGateway = creditCardPaymentGateway;
        }

        public void setPaymentMethods(PaymentMethods paymentMethods) {
            this.paymentMethods = paymentMethods;
        }

        public PaymentMethods getPaymentMethods() {
            return this.paymentMethods;
        }

        public void setSumoFeatureEnabled(boolean sumoFeatureEnabled) {
            // Takes effect on the supported list only at the next resetSupportedMethodStrings.
            this.sumoFeatureEnabled = sumoFeatureEnabled;
        }

        public void clearSupportedPaymentMethodList() {
            supportedMethodStrings.clear();
        }

        /**
         * Rebuilds the list in a fixed order: dortedor, credit_card, cash, corporate_account_credit,
         * android_pay. That order decides the fallback default, the first entry. Without methods
         * the list is only credit_card. DorteDor needs both the method allowance and the feature
         * flag.
         */
        protected void resetSupportedMethodStrings() {
            supportedMethodStrings.clear();

            if (paymentMethods == null) {
                supportedMethodStrings.add("credit_card");
                return;
            }

            // DorteDor needs both the allowance and the flag. For example, allowing credit card
            // and cash with the flag on gives ["credit_card","cash"], so the fallback default is
            // credit card.
            if (paymentMethods.isDortedorAllowed() && sumoFeatureEnabled) {
                supportedMethodStrings.add("dortedor");
            }

            if (paymentMethods.isCreditCardAllowed()) {
                supportedMethodStrings.add("credit_card");
            }

            if (paymentMethods.isCashAllowed()) {
                supportedMethodStrings.add("cash");
            }

            if (paymentMethods.isCorporateCreditAllowed()) {
                supportedMethodStrings.add("corporate_account_credit");
            }

            if (paymentMethods.isAndroidPayAllowed()) {
                supportedMethodStrings.add("android_pay");
            }
        }

        public boolean isAndroidPayReady() {
            // False until a fetch completes the Android Pay step.
            return androidPayReady;
        }

        public void setAndroidPayReady(boolean androidPayReady) {
            this.androidPayReady = androidPayReady;
        }

        public PaymentDevice getDefaultPaymentDevice() {
            // The base controller's reset nulls this, and the base selection never reads it.
            return defaultPaymentDevice;
        }

        public void setDefaultPaymentDevice(PaymentDevice defaultPaymentDevice) {
            this.defaultPaymentDevice = defaultPaymentDevice;
        }
    }
}
