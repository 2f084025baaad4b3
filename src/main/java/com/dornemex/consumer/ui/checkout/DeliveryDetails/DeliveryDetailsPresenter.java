/*
 * Runs the checkout delivery-details screen: it loads the cart, builds the delivery timeslot
 * views, calculates cart totals and renders the payment section, and then submits the order.
 * loadData takes one of two paths. Before a payment controller is set it only fetches a
 * per-service feature toggle. Once a controller is set it loads the payment section, which zips a
 * cart fetch and timeslot setup, a cart refresh with two parallel cart calculations (a
 * DORNEMEX_WEB calculation and an ANDROID_PAY one), and a payment-method sync. The streams share
 * mutable state: cartData, the two calculation responses, the brand cache and several flags.
 * submitForm, validateAndCalculateCart and getLatestCartTotal read that state later.
 * setSelectPaymentMethodController must run before any method that calls paymentController.
 */
package com.dornemex.consumer.ui.checkout.DeliveryDetails;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.CouponChecker;
import com.dornemex.consumer.util.TimeslotUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.PaymentGateway;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.Callback;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.service.TimeSlotService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DeliveryDetailsPresenter extends BasePresenter {
    private static final String TAG = DeliveryDetailsPresenter.class.getSimpleName();

    @NonNull private final DeliveryDetailsView view;
    @NonNull private final Session session;
    @NonNull private final Repository repository;
    @NonNull private final NetworkService networkService;
    @NonNull private final CartService cartService;
    @NonNull private final StoreService storeService;
    @NonNull private final TimeSlotService timeSlotService;
    @NonNull private final DortedorWrapper dortedorWrapper;

    /**
     * Holds the in-flight payment-section load. While it is still subscribed, further calls to
     * loadPaymentSection return early instead of starting a second zip.
     */
    private Subscription cartSubscription;
    /**
     * Stays null until setSelectPaymentMethodController is called. loadData uses this nullness to
     * choose between fetching the toggle and loading the payment section. Several methods
     * dereference it without a check.
     */
    private SelectPaymentMethodController paymentController;

    /**
     * Gates the cashback and auto-debit banner requests. renderPaymentInfo sets it when the
     * supported methods include "dortedor".
     */
    private boolean dorteDorEnabled;
    /**
     * Holds the fetched feature toggle and stays false until that fetch succeeds. When false, the
     * credit-card gateway hint may be shown. The value is also passed through to both pay calls.
     */
    private boolean unityEnabled;

    /**
     * The last cart loaded by prepareCartTimeslots, stored even when null. renderPaymentInfo,
     * submitForm and validateAndCalculateCart read it without a null check, so a cart load must
     * have completed before they run.
     */
    private CartData cartData;
    /**
     * The DORNEMEX_WEB calculation result. It feeds the default pay flow and the named-gateway
     * checkout activity.
     */
    private CartCalculateResponse cartResponse;
    /**
     * The ANDROID_PAY calculation result. It feeds payUsingAndroidPay and getLatestCartTotal.
     */
    private CartCalculateResponse androidPayCartResponse;

    /**
     * Brand list reused by fetchBrandList only while it is non-empty. An empty list is still
     * stored, but it triggers a refetch on the next call.
     */
    private List<Brand> cachedBrands;
    /**
     * When true, the next cart fetch uses fetchCurrentCart instead of getCartData. A successful
     * fetch resets it to false, while a failed fetch leaves it set for the next attempt.
     */
    private boolean deliveryTimeUpdated;
    /**
     * Reset at the start of every payment-section load. It becomes true once the laundry pickup
     * view is set or all per-brand timeslot views have been added.
     */
    private boolean timeslotViewsSet;

    private CartManager cartManager;

    public DeliveryDetailsPresenter(@NonNull DeliveryDetailsView view,
                                    @NonNull Session session,
                                    @NonNull Repository repository,
                                    @NonNull NetworkService networkService,
                                    @NonNull CartService cartService,
                                    @NonNull StoreService storeService,
                                    @NonNull TimeSlotService timeSlotService,
                                    CartManager cartManager,
                                    @NonNull DortedorWrapper dortedorWrapper) {
        this.view = view;
        this.session = session;
        this.repository = repository;
        this.networkService = networkService;
        this.cartService = cartService;
        this.storeService = storeService;
        this.timeSlotService = timeSlotService;
        this.cartManager = cartManager;
        this.dortedorWrapper = dortedorWrapper;
    }

    /**
     * Storing the controller immediately starts a payment-section load, so callers get data
     * without a separate loadData call.
     */
    public void setSelectPaymentMethodController(@NonNull SelectPaymentMethodController controller) {
        this.paymentController = controller;
        loadPaymentSection();
    }

    @Override
    public void loadData() {
        if (paymentController == null) {
            fetchFeatureToggle();
        } else {
            loadPaymentSection();
        }
    }

    private void fetchFeatureToggle() {
        view.showLoadingView();

        // defer chooses the toggle key at subscription time. An unknown service type therefore
        // arrives through the error callback, which dismisses the loading view and reports the
        // failure, rather than throwing here.
        Subscription sub = Observable.defer(() -> createFeatureToggleObs())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        (featureToggleEnabled) -> onFeatureToggleFetched(featureToggleEnabled),
                        (throwable) -> onFeatureToggleError(throwable)
                );
        subscriptions.add(sub);
    }

    @NonNull
    private Observable<Boolean> createFeatureToggleObs() {
        FeatureToggleKey key;
        // Laundry is checked before groceries. A session that is neither yields an error
        // observable instead of a toggle request.
        if (session.isLaundry()) {
            key = FeatureToggleKey.UNITY_IN_LAUNDRY;
        } else if (session.isGroceries()) {
            key = FeatureToggleKey.UNITY_IN_GROCERY;
        } else {
            return Observable.error(new IllegalArgumentException("Cannot determine the current service type!"));
        }
        return repository.fetchFeatureToggleByKey(key, session.getCurrentCountryCode(), false);
    }

    private void onFeatureToggleFetched(Boolean featureEnabled) {
        view.dismissLoadingView();
        // The flag is stored before the view is told, so anything the view triggers from
        // onFetchToggleResult already sees the new value.
        unityEnabled = featureEnabled;
        view.onFetchToggleResult(featureEnabled);
    }

    private void onFeatureToggleError(Throwable throwable) {
        view.dismissLoadingView();
        view.onFetchToggleError(throwable);
    }

    private void loadPaymentSection() {
        // The reset happens even when the early return below fires. An in-flight load will set the
        // flag again when its timeslot views are done.
        timeslotViewsSet = false;
        if (cartSubscription != null && !cartSubscription.isUnsubscribed()) {
            return;
        }
        view.showLoadingView();
        view.showPaymentMethodViewLoading();
        // zip waits for all three streams and passes on only the payment info. An error in any one
        // of them fails the whole load and goes to onRefreshError. The cart load and the
        // calculations run side by side, so applyCartCalculations updates whatever cartData is
        // present when its result arrives.
        cartSubscription = Observable.zip(
                loadCartAndTimeslots(),
                refreshAndCalculateCarts(),
                paymentController.syncDefaultPaymentMethodAndPaymentDeviceObs(),
                (aVoid, payload, paymentInfo) -> paymentInfo
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> hideSectionLoading())
                .subscribe(
                        (paymentInfo -> renderPaymentInfo(paymentInfo)),
                        (e) -> onRefreshError(e)
                );
        addSubscription(cartSubscription);
    }

    private void hideSectionLoading() {
        view.dismissLoadingView();
        view.dismissPaymentMethodViewLoading();
    }

    private void renderPaymentInfo(@NonNull SelectPaymentMethodController.PaymentInfo paymentInfo) {
        // dorteDorEnabled is only ever set to true, never back to false, so once "dortedor" has been
        // supported it stays enabled for the life of this presenter.
        if (paymentInfo.getSupportedPaymentMethodList().contains("dortedor"))
            dorteDorEnabled = true;
        view.setDorteDorBannerVisible(dorteDorEnabled);

        // The supported list is pushed before rendering, so the section renders against the
        // current set of methods.
        view.setSupportedPaymentMethods(paymentInfo.getSupportedPaymentMethodList());
        view.renderPaymentMethodSection(session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice(), paymentInfo.getSumoViewStateData());

        // The gateway hint is only evaluated when the toggle is off and a credit-card gateway
        // exists. Otherwise the view's hint state is left as it is.
        if (!unityEnabled && paymentInfo.getCreditCardPaymentGateway() != null) {
            updateStripeInfo(paymentInfo);
        }

        // The grand total depends on membership. The same float is sent in cents to the auto-debit
        // request and formatted as the checkout total, so both show the same amount.
        float grandTotal = cartData.getGrandTotal(session.isDornemexMember());
        updateAutoDebit(MoneyHelper.amountInCents(grandTotal));
        view.setCheckoutTotalText(Utils.formatPrice(grandTotal));
    }

    private void onRefreshError(Throwable throwable) {
        view.showNetworkErrorDialog(throwable);
        LogUtils.e(TAG, "refresh delivery detail throwable " + (throwable == null ? "null" : throwable.getMessage()));
    }

    private void updateStripeInfo(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        PaymentGateway paymentGateway = paymentInfo.getCreditCardPaymentGateway().getPaymentGateway();
        // The hint shows only when all three hold: no method is chosen or the chosen one is a
        // credit card, the gateway name matches "stripe" ignoring case, and no payment device is
        // saved. For example, a credit card chosen with one saved device hides it.
        if ((TextUtils.isEmpty(session.getCurrentPaymentMethod()) || PaymentUtils.isCreditCard(session.getCurrentPaymentMethod()))
                && paymentGateway != null && "stripe".equalsIgnoreCase(paymentGateway.getName())
                && paymentInfo.getPaymentDeviceList().isEmpty()) {
            view.showStripePaymentInfo(true);
        } else {
            view.showStripePaymentInfo(false);
        }
    }

    public void fetchCashbackWithSelectedMethod(@Nullable String selectedMethod) {
        // Does nothing until the payment info has listed "dortedor" as a supported method.
        if (!dorteDorEnabled) {
            return;
        }

        // Always uses the GROCERIES cart token, whereas the other cart calls use the session's
        // current service token.
        final String cartToken = session.getServiceCartToken(ServiceType.GROCERIES);
        Observable<SumoViewStateData> observable = paymentController.updateCashBackUsingCartToken(cartToken, selectedMethod);
        bindDorteDorBanner(observable, selectedMethod);
    }

    @NonNull
    private Observable<CartData> createCartDataObs() {
        // The body runs again on every subscription, so the token and deliveryTimeUpdated are read
        // when the zip subscribes, not when this observable is built.
        return Observable.create((Subscriber<? super CartData> subscriber) -> {
            String token = session.getServiceCartToken();
            // An empty token fails the observable. Inside loadPaymentSection this surfaces through
            // onRefreshError as a network error dialog.
            if(TextUtils.isEmpty(token)) {
                subscriber.onError(new Exception("Missing cart token"));
                return;
            }
            LogUtils.d(TAG, "Calling getCartDataAsync");
            Callback<CartData> callback = new Callback<CartData>() {
                @Override
                public void onSuccess(CartData result) {
                    // Cleared only on success, so a failed fetchCurrentCart is retried the same
                    // way on the next load.
                    deliveryTimeUpdated = false;
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(HBError error) {
                    // A null HBError is replaced with a generic Exception so that onError always
                    // receives a Throwable.
                    subscriber.onError(error == null ? new Exception("Invalid HBError for getCartDataAsync") : error);
                }
            };

            if (deliveryTimeUpdated) {
                cartService.fetchCurrentCart(token, callback);
            } else {
                cartService.getCartData(token, callback);
            }
        });
    }

    @NonNull
    private Observable<Void> loadCartAndTimeslots() {
        // The cart fetch must finish first, because the timeslot setup reads the stored cartData
        // and its brand carts.
        return createCartDataObs().flatMap(cartData -> prepareCartTimeslots(cartData));
    }

    private Observable prepareCartTimeslots(CartData cartData) {
        // Stored before the empty check, so a null or empty cart replaces the previous one.
        this.cartData = cartData;

        // Render cart with data if possible
        if (cartData == null || cartData.getBrandCarts().isEmpty()) {
            // Emits a single null so the zip in loadPaymentSection still gets a value and proceeds
            // without rendering the cart or any timeslots.
            return Observable.just(null);
        }

        renderCart(cartData);
        return setDeliveryTimeslots(cartData.getBrandCarts(), cartData.getCoupon());
    }

    private void renderCart(@Nullable CartData data) {
        if (data == null) {
            return;
        }
        // If no items in cart, show the empty cart error
        if (data.getBrandCartsSize() <= 0) {
            view.showEmptyCartError();
            return;
        }
        // When every brand cart ships in offline mode the address section is hidden; one online
        // cart is enough to show it.
        boolean offline = isAllOfflineShipping();
        view.showAddressSection(!offline);

        // Update cart display
        view.setCartData(data);

        // Contact details are filled last, after the cart data is on the view.
        fillContactDetails(data);
    }

    private void updateAutoDebit(final long amount) {
        if (!dorteDorEnabled) {
            return;
        }
        Observable<SumoViewStateData> observable = paymentController.updateAutoDebitInfoObs(amount);
        final String paymentMethod = session.getCurrentPaymentMethod();
        bindDorteDorBanner(observable, paymentMethod);
    }

    private void bindDorteDorBanner(Observable<SumoViewStateData> sumoViewStateDataObservable, final String paymentMethod) {
        Subscription sub = sumoViewStateDataObservable
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe(view::showDorteDorBannerLoadingView)
                .doOnTerminate(view::hideDorteDorBannerLoadingView)
                .subscribe(
                        viewStateData -> updateDorteDorBanner(paymentMethod, viewStateData),
                        throwable -> onDorteDorBannerError(throwable)
                );
        subscriptions.add(sub);
    }

    private void updateDorteDorBanner(String method, SumoViewStateData viewStateData) {
        view.updateDorteDorBannerView(viewStateData, PaymentUtils.isDorteDor(method));
    }

    private void onDorteDorBannerError(Throwable throwable) {
        view.onDorteDorBannerError();
    }

    private boolean isAllOfflineShipping() {
        // An empty or missing cart counts as not all-offline, which keeps the address section
        // visible.
        if (this.cartData == null || this.cartData.getBrandCarts().size() <= 0) {
            return false;
        }

        for (BrandCartData cart : this.cartData.getBrandCarts().values()) {
            // Returns false at the first cart whose shipping mode is not offline.
            if (!ShippingMode.isOfflineMode(cart.getShippingMode()))
                return false;
        }
        return true;
    }

    private void fillContactDetails(@Nullable CartData cartData) {
        // The phone number is chosen in order: the cart's contact number, then the user's primary
        // number, otherwise an empty string. For example, a cart with an empty contact number and
        // a logged-in user takes the user's number.
        String contactPhoneNumber = "";
        if (cartData != null && cartData.getContactPhoneNumber() != null) {
            contactPhoneNumber = cartData.getContactPhoneNumber();
        }
        if (TextUtils.isEmpty(contactPhoneNumber)) {
            UserDetails user = session.getUser();
            if (user != null) {
                contactPhoneNumber = user.getPrimaryPhoneNumberString();
            }
        }

        // The phone and note fields are only filled when empty, so a refresh never overwrites what
        // the user has typed.
        if (TextUtils.isEmpty(view.getPhone())) {
            view.setPhone(contactPhoneNumber);
        }
        if (TextUtils.isEmpty(view.getNote())) {
            view.setNote((cartData != null && cartData.getCustomerNotes() != null) ?
                    cartData.getCustomerNotes() : "");
        }
    }

    @NonNull
    private Observable<Void> createTimeslotViewsObs(final HashMap<String, BrandCartData> brandCarts, final Coupon coupon) {
        if (brandCarts == null || brandCarts.isEmpty()) {
            return Observable.error(new Exception("Invalid BrandCarts in getTimeSlotView"));
        }

        // The zip function returns an inner Observable rather than a value. The flatMap below
        // subscribes to it, so the per-brand view work starts only after both timings and brands
        // have arrived.
        return Observable.zip(
                fetchDeliveryTimings(brandCarts),
                fetchBrandList(),
                new Func2<List<DeliveryTiming>, List<Brand>, Observable<Void>>() {
            @Override
            public Observable<Void> call(List<DeliveryTiming> deliveryTiming, List<Brand> brandList) {
                LogUtils.d(TAG, "Zip getTimeSlotView");
                return createTimeSlotViews(brandCarts, coupon, deliveryTiming, brandList);
            }
        }).flatMap(new Func1<Observable<Void>, Observable<Void>>() {
            @Override
            public Observable<Void> call(Observable<Void> voidObservable) {
                return voidObservable;
            }
        });
    }

    @NonNull
    private Observable<Void> setDeliveryTimeslots(final HashMap<String, BrandCartData> brandCarts, final Coupon coupon) {
        LogUtils.d(TAG, "[setDeliveryTimeslotsAsyncObs] Start");
        // An empty cart emits one null instead of an error, so loadPaymentSection can still
        // complete.
        if (brandCarts == null || brandCarts.isEmpty()) {
            return Observable.just(null);
        }
        // Laundry uses one pickup/delivery view built from the first brand cart. It marks the
        // views as set at once and fetches no delivery timings.
        if (session.isLaundry()) {
            view.setPickUpDeliveryTimeslotView(cartData.getFirstBrandCart().getBrandId(),
                    cartData.getFirstBrandCart().getStoreId(),
                    cartData.getFirstBrandCart());
            timeslotViewsSet = true;
            return Observable.just(null);
        }
        // The view receives the brand carts and coupon first. The asynchronous work afterwards
        // clears its slots and adds one view per brand.
        view.setTimeSlotViews(brandCarts.values(), coupon);
        return createTimeslotViewsObs(brandCarts, coupon)
                .doOnNext(aVoid -> markTimeslotViewsSet(aVoid));
    }

    private void markTimeslotViewsSet(Void aVoid) {
        timeslotViewsSet = true;
    }

    public boolean isTimeslotViewsSet() {
        return timeslotViewsSet;
    }

    public void notifyDeliveryTimeUpdated() {
        deliveryTimeUpdated = true;
    }

    @NonNull
    private Observable<List<DeliveryTiming>> fetchDeliveryTimings(@NonNull final HashMap<String, BrandCartData> brandCarts) {
        if (brandCarts == null || brandCarts.isEmpty()) {
            return Observable.error(new InvalidParameterException());
        }
        // Reduces the carts into a store ID to total price map, then requests timings once for all
        // stores. If two carts share a store ID, the one visited later overwrites the earlier
        // price, for example 10.0 then 5.0 leaves 5.0.
        return Observable.from(brandCarts.values())
                .reduce(new HashMap<String, Float>(), new Func2<HashMap<String, Float>, BrandCartData, HashMap<String, Float>>() {
                    @Override
                    public HashMap<String, Float> call(HashMap<String, Float> storeIdToPriceMap, BrandCartData brandCart) {
                        storeIdToPriceMap.put(brandCart.getStoreId(), brandCart.getTotalPrice());
                        return storeIdToPriceMap;
                    }
                })
                .flatMap(new Func1<HashMap<String, Float>, Observable<List<DeliveryTiming>>>() {
                    @Override
                    public Observable<List<DeliveryTiming>> call(HashMap<String, Float> brandCarts) {
                        LogUtils.d(TAG, "getDeliveryTimingList for brandCart size of " + (brandCarts == null ? "null" : brandCarts.size()));
                        return TimeslotUtils.getDeliveryTimeSlotList(session, timeSlotService,
                                session.getCurrentAddress(),
                                session.getServiceCartToken(), brandCarts,
                                session.getCurrentServiceType(), null);
                    }
                })
                .subscribeOn(Schedulers.computation());
    }

    @NonNull
    private Observable<Void> createTimeSlotViews(final HashMap<String, BrandCartData> brandCarts,
                                                 final Coupon coupon, final List<DeliveryTiming> deliveryTimingList, final List<Brand> brandList){

        // Any empty input fails with an error. Through the zips this fails the payment-section
        // load and ends in onRefreshError.
        if (brandCarts == null || brandCarts.isEmpty() ||
            deliveryTimingList == null || deliveryTimingList.isEmpty() ||
            brandList == null || brandList.isEmpty()){
            return Observable.error(new Exception("createTimeSlotsView Invalid params"));
        }
        // Existing slots are cleared on the main thread before the new per-brand views are
        // added.
        return Observable.defer(() -> {
                    view.clearTimeSlots();
                    return Observable.from(brandCarts.values());
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<BrandCartData, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final BrandCartData brandCart) {
                        // Offline carts skip the brand lookup and the timeslot check. Their view
                        // is built from a Brand constructed from the cart itself, on the main
                        // thread.
                        if (ShippingMode.isOfflineMode(brandCart.getShippingMode())) {
                            return Observable.just(null)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Func1<Object, Void>() {
                                        @Override
                                        public Void call(Object o) {
                                            view.addOfflineTimeSlotViewForBrand(new Brand(brandCart));
                                            return null;
                                        }
                                    });
                        }
                        // Each online cart waits for both its brand lookup and its timeslot check.
                        // The view is added on the main thread with the resolved brand and the
                        // found/full flags.
                        return Observable.zip(findBrandForCart(brandCart, brandList)
                                        .observeOn(AndroidSchedulers.mainThread()),
                                checkBrandTimeslot(brandCart, deliveryTimingList)
                                        .observeOn(AndroidSchedulers.mainThread()),
                                new Func2<Brand, Pair<Boolean, Boolean>, Void>() {

                                    @Override
                                    public Void call(Brand brand, Pair<Boolean, Boolean> hasTimeslotAndTimeslotFull) {
                                        view.addTimeSlotViewForBrand(brandCart, coupon, hasTimeslotAndTimeslotFull.first,
                                                hasTimeslotAndTimeslotFull.second, brand);
                                        return null;
                                    }
                                });
                    }
                })
                .toList()
                .map(new Func1<List, Void>() {
                    @Override
                    public Void call(List list) {
                        return null;
                    }
                });
    }

    @NonNull
    private Observable<Brand> findBrandForCart(final BrandCartData brandCart, final List<Brand> allBrandList) {
        // A missing cart or brand list yields a null brand rather than an error, so the timeslot
        // view is still added.
        if (brandCart == null || allBrandList == null || allBrandList.isEmpty()) {
            return Observable.just(null);
        }
        return Observable.from(allBrandList)
                .firstOrDefault(null, new Func1<Brand, Boolean>() {
                    @Override
                    public Boolean call(Brand brand) {
                        return brand.getStoreId().equals(brandCart.getStoreId());
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object brand) {
                        LogUtils.d(TAG, "Get " + (brand == null ? "null" : ((Brand) brand).getName()) +
                                " for " + brandCart.getBrandName());
                    }
                });
    }

    @NonNull
    private Observable<Pair<Boolean, Boolean>> checkBrandTimeslot(final BrandCartData brandCart, final List<DeliveryTiming> deliveryTimings) {
        // Bad input is treated as no timeslot, not full, instead of failing the per-brand zip.
        if (brandCart == null || brandCart.getDelivery() == null ||
            deliveryTimings == null || deliveryTimings.isEmpty()){
            LogUtils.d(TAG, "getTimeSlotIsValidAndFullBooleanPairForBrandCart receive invalid params");
            return Observable.just(Pair.create(false, false));
        }
        return Observable.from(deliveryTimings)
                .firstOrDefault(null, new Func1<DeliveryTiming, Boolean>() {
                    @Override
                    public Boolean call(DeliveryTiming deliveryTiming) {
                        return brandCart.getStoreId().equalsIgnoreCase(String.valueOf(deliveryTiming.getStoreId()))
                                && deliveryTiming.getDays() != null && !deliveryTiming.getDays().isEmpty();
                    }
                })
                .flatMap(new Func1<DeliveryTiming, Observable<Pair<Boolean, Boolean>>>() {
                    @Override
                    public Observable<Pair<Boolean, Boolean>> call(DeliveryTiming timing) {
                        // The fake-timeslot toggle is read from the Session singleton, not from
                        // the injected session.
                        boolean isFakeTimeslotEnabled = Session.getInstance()
                                .getFakeTimeslotFeatureToggleResponse()
                                .isFakeTimeslotEnabled(brandCart.getStoreId());
                        return TimeslotUtils.checkTimeslotFoundAndFullObs(timing, brandCart.getDelivery(), isFakeTimeslotEnabled);
                    }
                })
                .subscribeOn(Schedulers.computation());
    }

    @NonNull
    private Observable<List<Brand>> fetchBrandList() {
        LogUtils.d(TAG, "getBrandListWithCaching");
        // A non-empty cache skips all brand requests.
        if (cachedBrands != null && !cachedBrands.isEmpty()) {
            LogUtils.d(TAG, "Return existing brand map list");
            return Observable.just(cachedBrands);
        }
        List<String> storeIds = new ArrayList<>();
        // Reads the stored cartData without a null check. This path is only reached after
        // prepareCartTimeslots has stored a cart with brand carts.
        for (BrandCartData brandCart : cartData.getBrandCarts().values()) {
            storeIds.add(brandCart.getStoreId());
        }
        return fetchBrands(storeIds)
                .onErrorReturn((throwable) -> { LogUtils.d(TAG, throwable.getMessage()); return Collections.emptyList(); })
                .doOnNext((brands) -> cacheBrands(brands));
    }

    private void cacheBrands(List<Brand> brands) {
        LogUtils.d(TAG, "Caching brands list size of " + (brands == null ? -1 : brands.size()));
        cachedBrands = brands;
    }

    @NonNull
    private Observable<List<Brand>> fetchBrands(List<String> storeIds) {

        List<Observable<Brand>> getBrandList = new ArrayList<>();
        // One request is made per store ID, so a store appearing in several carts is requested
        // more than once.
        for (String id : storeIds) {
            getBrandList.add(storeService.getBrandObs(id));
        }
        // zip emits only after every brand request has returned, and any single failure fails the
        // whole list.
        return Observable.zip(getBrandList, (arr) -> {
            List brands = new ArrayList();
            for (Object ob : arr) {
                brands.add(ob);
            }
            return brands;
        });
    }

    @NonNull
    private Observable<Pair<CartCalculateResponse, CartCalculateResponse>> calculateCartsForToken(final String token) {
        // Mandatory cart fields are patched before either calculation, so both calculations see
        // the patched cart.
        return cartManager.patchMandatoryFields().flatMap(aVoid -> calculateCarts(token, aVoid));
    }

    private Observable calculateCarts(String token, Void aVoid) {
        // The two calculations run in parallel and are paired as (DORNEMEX_WEB, ANDROID_PAY). Any
        // error in the patch or either calculation is logged and replaced by a null pair.
        return Observable.zip(
                networkService.calculateCartObs(PaymentType.DORNEMEX_WEB, token),
                networkService.calculateCartObs(PaymentType.ANDROID_PAY, token),
                Pair::create)
                .doOnNext(pair -> applyCartCalculations(pair))
                .onErrorResumeNext(throwable -> logAndContinue(throwable));
    }

    private void applyCartCalculations(@Nullable Pair<CartCalculateResponse, CartCalculateResponse> pair) {
        if (pair != null) {
            cartResponse = pair.first;
            androidPayCartResponse = pair.second;

            if (cartData != null) {
                // The fee applied to the cart follows the current payment method. "android_pay"
                // takes the ANDROID_PAY result and every other method takes the web result.
                if ("android_pay".equalsIgnoreCase(session.getCurrentPaymentMethod())) {
                    cartData.setCartFeeFromServer(androidPayCartResponse.getCart());
                } else {
                    cartData.setCartFeeFromServer(cartResponse.getCart());
                }
            }
        }
    }

    private static Observable logAndContinue(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        // Emitting null instead of an error lets loadPaymentSection finish. In
        // validateAndCalculateCart the null pair is reported as a failed calculation.
        return Observable.just(null);
    }

    /**
     * 1. Refresh cart to see if there are updates
     * 2. Calculate refreshed carts
     * 3. Check the new subtotal compared to the current
     * 4. If changed, then show updated UI for user to accept
     * 5. If not changed, then load checkout
     */
    void validateAndCalculateCart(final boolean fromGetCardNumberComplete) {
        view.showLoadingView();
        // The total is captured before the refresh. applyCartCalculations rewrites cartData's fees
        // during the refresh, so the two readings can differ.
        final float currentSubtotal = cartData.getGrandTotal(session.isDornemexMember());
        refreshAndCalculateCarts()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        payload -> onValidateCartResult(currentSubtotal, fromGetCardNumberComplete, payload),
                        throwable -> onValidateCartError(throwable)
                );
    }

    private void onValidateCartResult(float currentSubtotal, boolean fromGetCardNumberComplete, Pair<CartCalculateResponse, CartCalculateResponse> payload) {
        if (payload == null) {
            onValidateCartError(new Exception("Cart calculation failed"));
            return;
        }
        view.dismissLoadingView();
        final float latestSubtotal = cartData.getGrandTotal(session.isDornemexMember());
        // A difference means the cart changed. For example, 20.00 before and 18.50 after leads to
        // the unavailable-items messages instead of continuing checkout.
        if (Utils.compare(currentSubtotal, latestSubtotal) != 0) {
            LogUtils.d(TAG, "[validateAndCalculateCart] Subtotal changed=" + latestSubtotal);
            // An empty cart manager ends here with the loading view already dismissed and nothing
            // else shown.
            if (cartManager.isEmpty()) {
                return;
            }
            showUnavailableItems();

        } else {
            view.checkoutRefreshSuccess(fromGetCardNumberComplete);
        }
    }

    private void onValidateCartError(Throwable throwable) {
        view.dismissLoadingView();
        view.showNetworkErrorDialog(throwable);
    }

    private void showUnavailableItems() {
        // All items count as unavailable when there are no valid items or the grand total is zero;
        // otherwise only some are.
        if (cartManager.getValidItemCount() == 0 || cartManager.getGrandTotal() == 0) {
            view.showAllItemUnavailable();
        } else {
            view.showSomeItemsUnavailable();
        }
    }

    @NonNull
    private Observable<Pair<CartCalculateResponse, CartCalculateResponse>> refreshAndCalculateCarts() {

        // A failed refresh is mapped to null so the calculations still run. The token comes from
        // the Session singleton, while the calculation uses the injected session's token.
        return cartService.refreshObs(Session.getInstance().getServiceCartToken(), session.getCurrentAddress())
                .onErrorReturn((throwable) -> {
                    LogUtils.d(TAG, "refreshAndCartCalculateResponsesObs error " + (throwable == null ? "null" : throwable.getMessage()));
                    return null;
                })
                .flatMap(aVoid -> calculateCartsForCurrentToken(aVoid));
    }

    private Observable calculateCartsForCurrentToken(Void aVoid) {
        return calculateCartsForToken(session.getServiceCartToken());
    }

    void submitForm(boolean useAndroidPay, Brand brand) {
        // For DorteDor, checkout is only blocked when the view fails its own validation.
        if (PaymentUtils.isDorteDor(session.getCurrentPaymentMethod()) && !view.isValidateCheckout()) {
            return;
        }
        final Coupon appliedCoupon = cartData.getCoupon();

        // A coupon that is not valid for the chosen method and device stops submission before any
        // loading view or network call.
        if (!CouponChecker.isPaymentMethodForCreditCouponValid(appliedCoupon, session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice())) {
            view.showCouponValidationError();
            return;
        }

        view.showLoadingView();

        Address address = session.getCurrentAddress();
        // The view copies its form values into the session address object before that object is
        // used below.
        view.updateAddressBasedOnForm(address);

        // An invalid address is only logged remotely and locally; submission still continues.
        if (address != null && !AddressUtils.isValid(address)) {
            RemoteLogger.getInstance().logError("invalid_data",
                    "[DeliveryDetailFragment][submitForm] Invalid address: " + address);
            LogUtils.e(TAG, "[DeliveryDetailFragment][submitForm] Invalid address: " + address);
        }

        // The postal-code address is derived from the address after the form values have been
        // applied.
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));

        AnalyticsHandler.getInstance().trackPlacedOrder(cartData);

        // Reads the gateway null-safely, since the controller's credit-card gateway response may
        // be absent.
        PaymentGateway gateway = paymentController.getPaymentInfo().getCreditCardPaymentGateway() == null ? null : paymentController.getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway();
        // A credit card with a gateway named "cybersource" saves the delivery details and then
        // opens a separate checkout activity. Only this branch dismisses the loading view through
        // doOnTerminate; the other branch dismisses it in its callbacks.
        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod()) && gateway != null && "cybersource".equalsIgnoreCase(gateway.getName())) {
            createSubmitObs()
                    .doOnTerminate(view::dismissLoadingView)
                    .subscribe(
                            payload -> startCybersourceCheckout(payload),
                            (throwable) -> onCybersourceError(throwable));
        } else {
            createSubmitObs()
                    .subscribe(
                            payLoad -> onFormSubmitted(useAndroidPay, brand, appliedCoupon, payLoad),
                            (throwable) -> onSubmitError(throwable));
        }
    }

    private void startCybersourceCheckout(Void aVoid) {
        // The gateway activity receives the DORNEMEX_WEB calculation, not the ANDROID_PAY one.
        view.startCybsCheckoutActivity(cartResponse);
    }

    private void onCybersourceError(Throwable throwable) {
        LogUtils.e(TAG, throwable.toString());
        view.showNetworkErrorDialog(throwable);
    }

    private void onFormSubmitted(boolean useAndroidPay, Brand brand, Coupon appliedCoupon, Void aVoid) {

        view.dismissLoadingView();

        PaymentGatewayResponse gateway = paymentController.getPaymentInfo().getCreditCardPaymentGateway();

        // Each flow gets its own calculation: the ANDROID_PAY response for the wallet flow,
        // otherwise the web response with the credit-card payment method, which may be null.
        if (useAndroidPay) {
            view.payUsingAndroidPay(session.getCurrentAddress(), androidPayCartResponse, brand, gateway, unityEnabled);
        } else {
            PaymentMethods.PaymentMethod paymentMethod = paymentController.getPaymentInfo().getPaymentMethods() == null ? null : paymentController.getPaymentInfo().getPaymentMethods().getCreditCard();
            view.pay(session.getCurrentAddress(), cartResponse, brand, paymentMethod, gateway, appliedCoupon, unityEnabled);
        }
    }

    private void onSubmitError(Throwable throwable) {
        view.dismissLoadingView();
        view.showNetworkErrorDialog(throwable);
    }

    @NonNull
    Observable<Void> createSubmitObs() {
        // Phone and note are read from the view when the observable is built, before anything
        // subscribes.
        final String phoneNumber = view.getPhone();
        final String note = view.getNote();
        final String cartToken = session.getServiceCartToken();

        return cartService.addOrUpdateDeliveryDetailsFromCart(session.getCurrentAddress(), phoneNumber, note, cartToken);
    }


    float getLatestCartTotal() {
        // Reports only the ANDROID_PAY calculation's total. It returns 0 when that response, its
        // cart or its total is missing, for example before any calculation has succeeded.
        if (androidPayCartResponse != null && androidPayCartResponse.getCart() != null && androidPayCartResponse.getCart().getTotal() != null) {
            return androidPayCartResponse.getCart().getTotal().floatValue();
        }
        return 0f;
    }

    BrandCartData getBrandCartData(String storeId) {
        // Returns null until a cart has been loaded.
        return cartData == null ? null : cartData.getBrandCartData(storeId);
    }

    public void onClickAddCreditCard() {
        // Delegates to the payment controller, which must already be set.
        paymentController.onClickAddCreditCard();
    }

    public void onClickPaymentSelectBtn() {
        paymentController.onClickPaymentSelectBtn();
    }

    public void onAddUnityCreditCard() {
        // Passes the wrapper and current country code to the view for the add-card flow.
        view.startAddUnityCreditCard(dortedorWrapper, session.getCurrentCountryCode());
    }

}
