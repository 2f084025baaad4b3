/*
 * Runs the food cart screen: it renders cart, delivery, price and payment state on a CheckoutView
 * and decides whether checkout may proceed. For a logged-in user, each cart change runs
 * refreshCartView. That patches mandatory fields, refreshes the cart, and calculates it for both
 * the web and Android Pay payment types, alongside a brand and timeslot check. The two results are
 * kept in webCartResponse and androidPayCartResponse, and checkout later reads them. Guests get
 * only the brand and timeslot check. Loading payment info sets dorteDorSupported, which gates
 * cashback and pre-auth banner requests. Checkout unregisters the cart listener and re-registers
 * it only in its error handlers.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.CouponChecker;
import com.dornemex.consumer.util.PreorderUtil;
import com.dornemex.consumer.util.TimeslotUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartItemFeeDetails;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.PaymentGateway;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.CartUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;

public class FoodCartPresenter extends BasePresenter {

    /**
     * Uses the runtime class's simple name, so subclasses log under their own name.
     */
    private final String logTag = getClass().getSimpleName();
    @NonNull
    public final CheckoutView foodCartView;
    private final Session session;
    public final CartManager cartManager;
    private final Repository repository;//for fetchFeatureToggleByKey
    private final StoreService storeService;
    private final NetworkService networkService;
    private final CartService cartService;
    private final DortedorWrapper dortedorWrapper;

    /**
     * In-flight calculation. calculateAsync cancels it before starting another, and a failed guest
     * brand check also cancels it.
     */
    private Subscription calculateSubscription;

    /**
     * Last calculation for the DORNEMEX_WEB payment type, null until one succeeds. Checkout needs
     * it for non-Android Pay payments and hands it to onPay or the CyberSource screen.
     */
    private CartCalculateResponse webCartResponse;
    /**
     * Last calculation for the ANDROID_PAY payment type. Checkout needs it for Android Pay, and
     * getCartTotal reads its total.
     */
    private CartCalculateResponse androidPayCartResponse;

    /**
     * Per-brand fee details from the last web calculation, keyed by brand id string.
     */
    private Map<String, CartItemFeeDetails> brandFeeDetails;

    /**
     * Brand cache that getBrand fills through cacheBrand. It is reused while the cart's store id
     * matches and no reload is forced.
     */
    private Brand currentBrand;

    private SelectPaymentMethodController paymentMethodController;
    /**
     * Gates fetchCashbackWithSelectedMethod and updateAutoDebit. It is set only by
     * renderPaymentInfo, so it stays false until payment info has loaded.
     */
    private boolean dorteDorSupported;

    /**
     * Food cart subtotal taken when a calculation starts with none in flight.
     * handleCalculateResult compares it with the post-calculation subtotal to decide whether items
     * need revalidating.
     */
    private float subtotalBefore;

    /**
     * Guest-only brand and timeslot check. subscribeBrandInfo cancels it before starting a new
     * one.
     */
    private Subscription brandCheckSubscription;

    /**
     * Registered for the FOOD cart in subscribe. Each cart change re-renders the views and then
     * runs refreshCartView, which can start a new calculation.
     */
    private CartManager.ObserverCartDataChangedListener cartDataChangedListener = new CartManager.ObserverCartDataChangedListener() {
        @Override
        public void onCartDataChanged(CartData cartData) {
            foodCartView.renderViews(cartData);
            refreshCartView();
        }

        @Override
        public CartType getCartType() {
            return CartType.FOOD;
        }
    };

    /**
     * Null until the UNITY_IN_FOOD toggle fetch succeeds. renderPaymentInfo negates it, so the
     * toggle result must arrive before payment info is rendered.
     */
    private Boolean unityInFoodEnabled;

    /**
     * Only stores collaborators. Work starts when loadData, setPaymentMethodController or
     * subscribe is called.
     */
    public FoodCartPresenter(@NonNull CheckoutView foodCartView, Session session, CartManager cartManager,
                             Repository repository, StoreService storeService, NetworkService networkService,
                             CartService cartService, DortedorWrapper dortedorWrapper) {
        this.foodCartView = foodCartView;
        this.session = session;
        this.cartManager = cartManager;
        this.repository = repository;
        this.storeService = storeService;
        this.networkService = networkService;
        this.cartService = cartService;
        this.dortedorWrapper = dortedorWrapper;
    }

    /**
     * Loads payment methods as soon as a controller is given. From then on, loadData reloads
     * payment methods instead of fetching the toggle.
     */
    public void setPaymentMethodController(SelectPaymentMethodController controller) {
        paymentMethodController = controller;
        loadPaymentMethods();
    }

    @Override
    public void loadData() {
        // The toggle is fetched only while no controller is set. The recommendation below is
        // refreshed on every call either way.
        if (paymentMethodController == null) {
            fetchFeatureToggle();
        } else {
            loadPaymentMethods();
        }
        refreshRecommendation();
    }

    private void fetchFeatureToggle() {
        // Runs the toggle query on the IO scheduler. doOnTerminate hides the loading view after
        // success or error alike.
        foodCartView.showLoadingView();
        addSubscription(repository.fetchFeatureToggleByKey(FeatureToggleKey.UNITY_IN_FOOD, session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(foodCartView::dismissLoadingView)
                .subscribe(this::handleToggleResult,
                        foodCartView::onFetchToggleError));
    }

    private void handleToggleResult(Boolean toggle) {
        // Caches the toggle for renderPaymentInfo and for the onPay and onPayUsingAndroidPay calls
        // in checkout.
        unityInFoodEnabled = toggle;
        foodCartView.onFetchToggleResult(toggle);
    }

    public void loadPaymentMethods() {
        // Does nothing for guests or before a controller is set, so no payment section is loaded
        // in those cases.
        if (session.isLoggedIn() && paymentMethodController != null) {
            foodCartView.showPaymentMethodViewLoading();
            addSubscription(paymentMethodController.syncDefaultPaymentMethodAndPaymentDeviceObs()
                    .compose(RxUtils.applyIoMainSchedulers())
                    .doOnTerminate(foodCartView::dismissPaymentMethodViewLoading)
                    .subscribe(this::renderPaymentInfo,
                            this::handlePaymentInfoError));
        }
    }

    private void renderPaymentInfo(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        // The flag is only ever set here, never cleared, so once DorteDor is seen as supported the
        // banner logic stays active.
        if (paymentInfo.getSupportedPaymentMethodList().contains("dortedor")) {
            dorteDorSupported = true;
        }
        foodCartView.setDorteDorBannerVisible(dorteDorSupported);
        foodCartView.setSupportedPaymentMethods(paymentInfo.getSupportedPaymentMethodList());
        foodCartView.renderPaymentMethodSection(session.getCurrentPaymentMethod(),
                session.getSelectedPaymentDevice(), paymentInfo.getSumoViewStateData());
        // The Stripe hint is evaluated only when the unity toggle is off and the payment info
        // includes a credit card gateway.
        if (!unityInFoodEnabled) {
            if (paymentInfo.getCreditCardPaymentGateway() != null) {
                updateStripePaymentInfo(paymentInfo);
            }
        }
    }

    private void handlePaymentInfoError(Throwable throwable) {
        foodCartView.showNetworkErrorDialog(throwable);
        LogUtils.e(logTag, throwable);
    }

    /**
     * The hint shows only when the current method is empty or a credit card, the gateway name is
     * "stripe" in any case, and no payment devices are saved. For example, an empty method, a
     * gateway named "Stripe" and an empty device list give true. A non-card current method gives
     * false whatever the gateway is.
     */
    private void updateStripePaymentInfo(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        PaymentGatewayResponse creditCard = paymentInfo.getCreditCardPaymentGateway();
        PaymentGateway paymentGateway = creditCard.getPaymentGateway();
        if (!TextUtils.isEmpty(session.getCurrentPaymentMethod())
                && !PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
            foodCartView.showStripePaymentInfo(false);
        } else if (paymentGateway != null && "stripe".equalsIgnoreCase(paymentGateway.getName())
                && paymentInfo.getPaymentDeviceList().isEmpty()) {
            foodCartView.showStripePaymentInfo(true);
        } else {
            foodCartView.showStripePaymentInfo(false);
        }
    }

    /**
     * Cashback is fetched only when DorteDor is supported; the banner result is tied to the method
     * it was requested for.
     */
    public void fetchCashbackWithSelectedMethod(String paymentMethod) {
        if (!dorteDorSupported) {
            return;
        }
        // paymentMethodController is non-null here, because dorteDorSupported becomes true only
        // through loadPaymentMethods, which requires a controller. The token is the FOOD service
        // cart token.
        String cartToken = session.getServiceCartToken(ServiceType.FOOD);
        Observable<SumoViewStateData> observable
                = paymentMethodController.updateCashBackUsingCartToken(cartToken, paymentMethod);
        subscribeDorteDorBanner(observable, paymentMethod);
    }

    @Override
    public void subscribe() {
        // The listener is registered after the base subscribe, and unsubscribe removes it before
        // the base teardown, so cart events never reach a torn-down presenter.
        super.subscribe();
        cartManager.registerCartDataChangedListeners(cartDataChangedListener, CartType.FOOD);
    }

    @Override
    public void unsubscribe() {
        cartManager.unregisterCartDataChangedListeners(cartDataChangedListener);
        super.unsubscribe();
    }

    /**
     * Handles a single food brand: only the first brand cart is rendered. Local totals are shown
     * first, then replaced by server values when the calculation finishes.
     */
    public void refreshCartView() {
        if (isCartEmpty()) {
            foodCartView.setEmptyCartView(true);
            // Clears the base presenter's subscriptions once the cart is empty, so pending
            // calculation and banner results are no longer handled by this presenter.
            subscriptions.clear();
        } else {
            foodCartView.setEmptyCartView(false);
            //enable support one food brand only
            BrandCartData brandShoppingCart = cartManager.getFirstBrandCart(CartType.FOOD);
            if (brandShoppingCart == null) {
                // A non-empty cart with no brand cart renders nothing further and starts no
                // request.
                return;
            }
            ArrayList<CartItem> cartItemList = cartManager.getSortedCartItemsFromSingleBrand(CartUtils.Sort.BY_PRODUCT_ID_ASC,
                    brandShoppingCart);

            Coupon coupon = cartManager.getCoupon();
            foodCartView.showDeliveryInfo(currentBrand, brandShoppingCart, coupon);
            foodCartView.setCartItems(brandShoppingCart, cartItemList);
            foodCartView.refreshFooterView(getCartData());
            // This is the locally computed grand total. handleCalculateResult overwrites it with
            // the server-backed figure.
            foodCartView.setTotalPrice(Utils.formatPrice(cartManager.getGrandTotal()));

            // Only logged-in users get a server calculation, which already includes the brand
            // check. Guests run the brand check alone.
            if (session.isLoggedIn()) {
                calculateAsync();
            } else {
                subscribeBrandInfo();
            }
        }
    }

    private void refreshBeePoints() {
        // Called only after webCartResponse has been checked as non-null.
        foodCartView.updateBeePointsViews(webCartResponse.getLoyaltyPoints());
    }

    /**
     * The emitted brand is ignored. What matters are the view and cart updates made inside
     * validateBrandAndTimeslot.
     */
    private void subscribeBrandInfo() {
        if (brandCheckSubscription != null && !brandCheckSubscription.isUnsubscribed()) {
            LogUtils.d(logTag, "[checkBrandInfoAndValidateTimeslotAsync] Abort previous operation!");
            brandCheckSubscription.unsubscribe();
        }
        brandCheckSubscription = checkBrandInfoAndValidateTimeslot(false, false).subscribe(new Subscriber<Brand>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed brand check also stops any calculation still running and hides its
                // loading view, so the spinner does not hang.
                if (calculateSubscription != null && !calculateSubscription.isUnsubscribed()) {
                    calculateSubscription.unsubscribe();
                    foodCartView.dismissLoadingView();
                }
            }

            @Override
            public void onNext(Brand brand) {
                //NO-OP
            }
        });
        subscriptions.add(brandCheckSubscription);
    }

    /**
     * Quick successive refreshes keep the earliest subtotal. Suppose the subtotal is 10 when
     * calculation A starts, so subtotalBefore is 10. An item is added, making it 12, and
     * calculation B cancels A. subtotalBefore stays 10, so when B finishes at 12 the difference
     * triggers validateCartItems.
     */
    private void calculateAsync() {
        if (calculateSubscription != null && !calculateSubscription.isUnsubscribed()) {
            LogUtils.d(logTag, "[calculateAsync] Abort previous operation!");
            calculateSubscription.unsubscribe();
        } else { //Don't update if subscription exists to ensure it's the old value
            subtotalBefore = cartManager.getCartData(CartType.FOOD).getTotalPrice();
        }
        LogUtils.d(logTag, "[calculateAsync] Start. subtotalBefore=" + subtotalBefore);

        foodCartView.showLoadingView();

        // Both sources must emit before the pair passes through. The brand value is dropped, and
        // an error in either goes to handleCalculateError.
        calculateSubscription = Observable.zip(validateAndCalculateCart(session.getServiceCartToken()),
                checkBrandInfoAndValidateTimeslot(false, false),
                (pair, brand) -> pair)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(this::handleCalculateResult,
                        this::handleCalculateError);
        subscriptions.add(calculateSubscription);
    }

    private void handleCalculateResult(Pair<CartCalculateResponse, CartCalculateResponse> webCartCalAndWebCartCalOfAP) {
        LogUtils.d(logTag, "[calculateAsync] Completed.");
        foodCartView.dismissLoadingView();

        // first holds the web calculation and second the Android Pay one, in the order
        // calculateCartBoth builds the pair.
        webCartResponse = webCartCalAndWebCartCalOfAP.first;
        androidPayCartResponse = webCartCalAndWebCartCalOfAP.second;

        // Missing cart data in both responses is only logged remotely. Processing continues with
        // whatever is non-null.
        if ((webCartResponse == null || webCartResponse.getCart() == null) && (androidPayCartResponse == null
                || androidPayCartResponse.getCart() == null)) {
            RemoteLogger.getInstance().logError("invalid_data", "[calculateAsync] Failed. No cart calculate response.");
        }
        if (webCartResponse != null) {
            brandFeeDetails = webCartResponse.getBrands();
            boolean hasBrands = brandFeeDetails != null && !brandFeeDetails.isEmpty();
            // Cart-level fees and the coupon error are applied first. Brand-level fees follow only
            // if the response carries a non-empty brand map.
            applyFeeDetails(cartManager.getCartData(CartType.FOOD), webCartResponse);

            //enable support one food brand only
            if (cartManager.getFirstBrandCart(CartType.FOOD) != null && hasBrands) {
                applyFeeDetails(cartManager.getFirstBrandCart(CartType.FOOD), webCartResponse);
            }

            //update DorteDor pre-auth amount
            updateAutoDebit(MoneyHelper.amountInCents(cartManager.getGrandTotal()));
            foodCartView.refreshFooterView(cartManager.getCartData(CartType.FOOD));
            foodCartView.setTotalPrice(Utils.formatPrice(cartManager.getGrandTotal()));
            // A grand total of exactly 0 disables checkout.
            foodCartView.enableCheckoutButton(cartManager.getGrandTotal() != 0);
            refreshBeePoints();
        }

        float subtotalAfter = cartManager.getCartData(CartType.FOOD).getTotalPrice();
        // A non-zero compare result means the server changed the subtotal, for example because
        // items became unavailable. Revalidation then shows the matching message, unless the cart
        // is now empty.
        if (Utils.compare(subtotalBefore, subtotalAfter) != 0) {
            LogUtils.d(logTag, "[calculateAsync] Subtotal changed=" + subtotalAfter);
            if (isCartEmpty()) {
                return;
            }
            validateCartItems();
        }
    }

    /**
     * The previous responses are kept. A network failure inside validateAndCalculateCart has
     * already been shown to the view through handleNetworkError.
     */
    private void handleCalculateError(Throwable throwable) {
        RemoteLogger.getInstance().logError("caught_exception", "[calculateAsync] Failed", throwable);
        foodCartView.dismissLoadingView();
    }

    /**
     * Pre-auth updates are skipped unless DorteDor is supported.
     */
    private void updateAutoDebit(long grandTotalInSmallestCurrencyUnit) {
        if (!dorteDorSupported) {
            return;
        }
        Observable<SumoViewStateData> observable =
                paymentMethodController.updateAutoDebitInfoObs(grandTotalInSmallestCurrencyUnit);
        subscribeDorteDorBanner(observable, session.getCurrentPaymentMethod());
    }

    /**
     * The banner loading view appears on subscribe and hides on success or error. The payment
     * method is captured when the request is made, not when its result arrives.
     */
    private void subscribeDorteDorBanner(Observable<SumoViewStateData> observable,
                                       String forPaymentMethod) {
        Subscription subscription = observable.compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe(foodCartView::showDorteDorBannerLoadingView)
                .doOnTerminate(foodCartView::hideDorteDorBannerLoadingView)
                .subscribe(sumoViewStateData -> updateDorteDorBanner(forPaymentMethod, sumoViewStateData),
                        this::onDorteDorBannerError);
        subscriptions.add(subscription);
    }

    private void updateDorteDorBanner(String paymentMethod, SumoViewStateData sumoViewStateData) {
        foodCartView.updateDorteDorBannerView(sumoViewStateData, PaymentUtils.isDorteDor(paymentMethod));
    }

    private void onDorteDorBannerError(Throwable error) {
        foodCartView.onDorteDorBannerError();
    }

    /**
     * The steps run in sequence: patch mandatory fields, refresh the cart with the current session
     * address, then calculate for both payment types. An error at any step is reported to the view
     * and still propagates to the subscriber.
     */
    private Observable<Pair<CartCalculateResponse, CartCalculateResponse>> validateAndCalculateCart(String cartToken) {
        return cartManager.patchMandatoryFields()
                .flatMap(v -> refreshCart(cartToken, v))
                .flatMap(v -> calculateCartBoth(cartToken, v))
                .doOnError(this::handleNetworkError);
    }

    private Observable<Void> refreshCart(String cartToken, Void v) {
        return cartService.refreshObs(cartToken, session.getCurrentAddress());
    }

    private Observable<Pair<CartCalculateResponse, CartCalculateResponse>> calculateCartBoth(String cartToken, Void v) {
        // The pair is emitted only when both calculations succeed. One failure fails the whole
        // pair.
        return networkService.calculateCartObs(PaymentType.DORNEMEX_WEB, cartToken)
                .zipWith(networkService.calculateCartObs(PaymentType.ANDROID_PAY, cartToken),
                        (webCartCal, webCartCalOfAP) -> {
                            LogUtils.d(logTag, "[validateAndCalculateCart] Completed.");
                            return new Pair<>(webCartCal, webCartCalOfAP);
                        });
    }

    private void handleNetworkError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        foodCartView.handleNetworkError(throwable);
    }

    /**
     * Emits null when there is no FOOD cart or no brand cart. The shipping address on the cart is
     * preferred over the session address. isCheckout forces a fresh brand fetch. isStrictTimeslot
     * turns an unavailable timeslot or a closed store into an error. Any error, including a failed
     * brand fetch, shows a dialog through showBrandError.
     */
    protected Observable<Brand> checkBrandInfoAndValidateTimeslot(boolean isCheckout, boolean isStrictTimeslot) {
        if (cartManager.getCartData(CartType.FOOD) == null) {
            return Observable.just(null);
        } else {
            BrandCartData brandCart = cartManager.getFirstBrandCart(CartType.FOOD);
            Address address = cartManager.getShippingAddress() != null ? cartManager.getShippingAddress()
                    : session.getCurrentAddress();
            // The coupon is read once here and passed to the validation that runs when both
            // sources emit.
            Coupon coupon = cartManager.getCoupon();
            if (brandCart == null) {
                return Observable.just(null);
            } else {
                return Observable.zip(getBrand(brandCart, isCheckout),
                        getTimeslot(address, brandCart),
                        (brand, timeslot) -> validateBrandAndTimeslot(brandCart, coupon, isStrictTimeslot, brand, timeslot)
                )
                        .doOnError(error -> showBrandError(brandCart, error));
            }
        }
    }

    /**
     * Runs as the zip combiner once brand and timeslot arrive. Failures are thrown through
     * Exceptions.propagate so they reach onError. The delivery timing is read from the manager's
     * current first brand cart and written onto the brandCart captured when the check began.
     */
    private Brand validateBrandAndTimeslot(BrandCartData brandCart, Coupon coupon, boolean isStrictTimeslot, Brand brand, Time timeslot) {
        foodCartView.showDeliveryInfo(brand, brandCart, coupon);

        BrandCartData cartFromManager = cartManager.getFirstBrandCart(CartType.FOOD);

        // The time slot view is rebuilt only for non-strict checks on a non-empty cart.
        if (!isCartEmpty()) {
            if (!isStrictTimeslot && (cartFromManager != null)) {
                foodCartView.createTimeSlotView(brand, cartFromManager, cartManager.getCoupon());
            }
        }

        // The delivery info and time slot view above were already updated with the null brand.
        // Here the slot section is hidden and the stream fails.
        if (brand == null) {
            foodCartView.hideTimeSlotSection();
            throw Exceptions.propagate(new Exception(brandCart.getBrandName() + " brand is null!"));
        }

        if (cartFromManager != null) {
            cartFromManager.setBrandValues(brand);
            foodCartView.showDeliveryInfo(brand, cartFromManager, cartManager.getCoupon());
            foodCartView.refreshFooterView(cartManager.getCartData(CartType.FOOD));
            // Click-and-collect shows the brand map form, and every other shipping mode shows the
            // address form.
            if (cartFromManager.getShippingMode() == ShippingMode.CLICK_AND_COLLECT) {
                foodCartView.showDeliveryBrandMapForm(brand);
            } else {
                foodCartView.showDeliveryAddressForm();
            }

            // Pre-order timing applies only when the brand allows more than ASAP. Otherwise the
            // store-closed check below decides.
            if (DeliveryOption.isPreOrder(cartFromManager.getDeliveryType()) && !PreorderUtil.isBrandOnlySupportAsap(brand)) {
                // A missing or unavailable slot clears the chosen day and time. In a strict check,
                // such as checkout, it also fails the stream.
                if (timeslot == null || !timeslot.isAvailable()) {
                    BrandCartDeliveryTiming deliveryTiming = cartFromManager.getDelivery();
                    deliveryTiming.setDeliveryDay(null);
                    deliveryTiming.setDeliveryTime(null);
                    brandCart.setDelivery(deliveryTiming);

                    foodCartView.updateTimeSlotView(brand, brandCart);

                    if (isStrictTimeslot) {
                        throw Exceptions.propagate(new Exception(brandCart.getBrandName() + " timeslot is unavailable!"));
                    }
                } else {
                    BrandCartDeliveryTiming deliveryTiming = cartFromManager.getDelivery();
                    // A matching slot's id is stored on the delivery timing so checkout can
                    // persist it.
                    deliveryTiming.setDeliveryTimeslotId(timeslot.getId());
                    brandCart.setDelivery(deliveryTiming);

                    foodCartView.updateTimeSlotView(brand, brandCart);
                }
            } else if ((cartFromManager.getShippingMode() == ShippingMode.CLICK_AND_COLLECT && brand.isOfficialClosed()) ||
                    (cartFromManager.getShippingMode() != ShippingMode.CLICK_AND_COLLECT && brand.isClosed())) {
                brandCart.setDelivery(null);

                foodCartView.updateTimeSlotView(brand, brandCart);

                if (isStrictTimeslot) {
                    throw Exceptions.propagate(new Exception(brandCart.getBrandName() + " is closed!"));
                }
            }
        }
        return brand;
    }

    /**
     * Pre-order carts get the timeslot dialog. Other carts get the store-closed dialog, whatever
     * the error was.
     */
    private void showBrandError(BrandCartData brandCart, Throwable error) {
        if (DeliveryOption.isPreOrder(brandCart.getDeliveryType())) {
            foodCartView.showTimeslotUnavailableDialog();
        } else {
            LogUtils.e(logTag, error);
            foodCartView.showStoreClosedDialog(brandCart.getBrandName());
        }
    }

    private Observable<Time> getTimeslot(Address address, BrandCartData brandCart) {
        // Fetches delivery timing for the store, cart total and shipping mode, then reduces it to
        // the matching slot.
        return TimeslotUtils.getDeliveryTimeSlot(session, networkService.getTimeSlotService(), address,
                session.getServiceCartToken(ServiceType.FOOD), brandCart.getStoreId(), brandCart.getTotalPrice(), brandCart.getShippingMode())
                .flatMap(deliveryTiming -> matchTimeslot(brandCart, deliveryTiming));
    }

    private static Observable<Time> matchTimeslot(BrandCartData brandCart, DeliveryTiming deliveryTiming) {
        // Only pre-order carts look for a matching slot. ASAP carts emit null, and
        // validateBrandAndTimeslot does not read the slot in their branch.
        if (DeliveryOption.isPreOrder(brandCart.getDeliveryType())) {
            return TimeslotUtils.findMatchedTimeslotObs(deliveryTiming, brandCart.getDelivery());
        } else {
            return Observable.just(null);
        }
    }

    /**
     * With no store id, it emits an error. For example, with cached store "A", cart store "A" and
     * forceLoad false, the cached brand is returned. Checkout passes true, so it always fetches
     * and re-caches.
     */
    protected Observable<Brand> getBrand(@Nullable BrandCartData brandCart, boolean forceLoad) {
        String storeId = brandCart != null ? brandCart.getStoreId() : null;
        if (storeId == null) {
            return Observable.error(new Throwable("No brand cart"));
        } else if (!forceLoad && currentBrand != null && storeId.equals(currentBrand.getStoreId())) {
            return Observable.just(currentBrand);
        } else {
            return storeService.getBrandObs(storeId)
                    .map(this::cacheBrand);
        }
    }

    private Brand cacheBrand(Brand brand) {
        currentBrand = brand;
        return currentBrand;
    }

    /**
     * Dispatches on the runtime type: BrandCartData and CartData are handled, and other types are
     * ignored. A null response changes nothing.
     */
    private <T> void applyFeeDetails(T object, CartCalculateResponse cartCalculateResponse) {
        if (cartCalculateResponse == null) {
            return;
        }
        if (object instanceof BrandCartData) {
            BrandCartData brandCart = (BrandCartData) object;
            Map<String, CartItemFeeDetails> brands = cartCalculateResponse.getBrands();
            // A brand missing from the response map keeps its previous fees. Amounts are stored as
            // their toString form.
            if (brands != null && brands.containsKey(brandCart.getBrandId())) {
                CartItemFeeDetails cartItemFeeDetails = brands.get(brandCart.getBrandId());
                brandCart.setBrandTotalPriceFromServer(cartItemFeeDetails.getSubtotal().toString());
                brandCart.setConciergeFeeFromServer(cartItemFeeDetails.getConcierge().toString());
                brandCart.setMinimumSpendExtraFeeFromServer(cartItemFeeDetails.getStoreMinimumSpendExtraFee().toString());
                foodCartView.setDeliveryMemberBanner(cartItemFeeDetails.getAppliedMembershipDeduction());
            }
        } else if (object instanceof CartData) {
            CartData cartData = (CartData) object;
            cartData.setCartFeeFromServer(cartCalculateResponse.getCart());
            // An empty coupon error is stored as null, so an error from an earlier calculation
            // does not outlive a clean one.
            if (!TextUtils.isEmpty(cartCalculateResponse.getCouponError())) {
                cartData.setCouponError(cartCalculateResponse.getCouponError());
            } else {
                cartData.setCouponError(null);
            }
        }
    }

    /**
     * Guests get a null recommendation. For logged-in users, it is fetched with the cart token and
     * segment UUID, and any error also sets null.
     */
    private void refreshRecommendation() {
        if (!isLoggedIn()) {
            foodCartView.setRecommendation(null);
        } else {
            cartService.getFoodCartRecommendationProduct(session.getServiceCartToken(),
                    session.getSegmentUUID())
                    .subscribe(foodCartView::setRecommendation, this::onRecommendationError);
        }
    }

    private void onRecommendationError(Throwable error) {
        LogUtils.e(logTag, error);
        foodCartView.setRecommendation(null);
    }

    /**
     * Satisfies the hasAlcoholAndNotAgreed gate in checkout.
     */
    public void acceptAlcoholAgreement() {
        cartManager.addOrUpdateAcceptedAlcoholAgreementInCart(true);
    }

    /**
     * Returns silently when the brand cart or the item is missing.
     */
    public void removeCartItem(final String brandId, final String cartItemKey) {
        BrandCartData brandCartData = cartManager.getBrandCartData(brandId);

        if (brandCartData == null) {
            return;
        }

        final CartItem cartItem = brandCartData.getCartItemByKey(cartItemKey);
        if (cartItem == null) {
            return;
        }

        // Tracking data is built before removal, while the brand cart still holds the item.
        final TrackingData trackingData = AnalyticsHandler.getTrackProductRemovedFromCartData(brandCartData, cartItem);

        foodCartView.showLoadingView();
        cartManager
                .removeProductItemFromCartWithCustomKey(brandCartData, cartItemKey)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(logTag, e.toString());
                        foodCartView.dismissLoadingView();
                        foodCartView.showErrorMsg();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        LogUtils.d(logTag, "Remove " + cartItemKey + " from cart.");
                        foodCartView.dismissLoadingView();
                        // The brand cart is looked up again because it may be gone once its last
                        // item is removed.
                        if (cartManager.getBrandCartData(brandId) != null) {
                            cartManager.getBrandCartData(brandId).removeCartItem(cartItemKey);
                        }

                        refreshCartView();
                        // Tracking runs after refreshCartView, so it reports the quantity and
                        // total left after removal.
                        trackProductRemovedFromCart(trackingData, cartItem);
                    }
                });
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    /**
     * Checkout gates run in a fixed order, and each one returns early: login, DorteDor form fields,
     * empty cart, item availability, coupon rules, alcohol agreement, form validity, presence of a
     * calculation response. The network steps run only after all of them pass.
     */
    public void checkout() {
        if (!session.isLoggedIn()) {
            foodCartView.switchToLoginActivity();
            return;
        }

        //Prevent dorteDor payment if required fields on UI are unset
        if (PaymentUtils.isDorteDor(session.getCurrentPaymentMethod())
                && !foodCartView.validateCheckout()) {
            return;
        }

        if (isCartEmpty()) {
            foodCartView.showEmptyCartMsg();
            return;
        }

        // validateCartItems returns true when it has already shown an unavailable-items message.
        if (validateCartItems()) {
            return;
        }

        final boolean isAndroidPayPayment = PaymentUtils.isAndroidPay(session.getCurrentPaymentMethod());

        Coupon coupon = cartManager.getCoupon();
        if (coupon != null) {
            // A positive remaining amount means the cart is still below the coupon's minimum spend
            // for its brands.
            float remainingAmtForDiscount = coupon.getRemainingSpendToGetDiscount(cartManager.getBrandIdAndTotalPrice());

            if (remainingAmtForDiscount > 0) {
                foodCartView.showCouponNotApplied(isAndroidPayPayment);
                return;
            } else if (foodCartView.isCouponExpired(coupon.getExpirationDate())) {
                foodCartView.showCouponExpired(isAndroidPayPayment);
                return;
            } else if (!CouponChecker.isPaymentMethodForCreditCouponValid(coupon, session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice())) {
                foodCartView.showCouponErrorForInvalidCreditCard();
                return;
            } else if (!TextUtils.isEmpty(cartManager.getCartData(CartType.FOOD).getCouponError())) {
                foodCartView.showCouponError(isAndroidPayPayment, cartManager.getCartData(CartType.FOOD).getCouponError());
                return;
            }
        }

        if (cartManager.hasAlcoholAndNotAgreed()) {
            foodCartView.showCheckoutTermsActivity();
            return;
        }

        final BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);
        if (!foodCartView.isFormValid()) {
            // The store-closed dialog also appears when the brand is unknown, or when a
            // non-pre-order cart's brand is closed for its shipping mode. For example, with an
            // ASAP cart and a brand closed for delivery, the form is invalid, the dialog shows,
            // and checkout stops.
            if (brandCartData != null && (currentBrand == null ||
                    !DeliveryOption.isPreOrder(brandCartData.getDeliveryType())
                            && currentBrand.isClosedWithMode(brandCartData.getShippingMode()))) {
                foodCartView.showStoreClosedDialog(cartManager.getFirstBrandCart(CartType.FOOD).getBrandName());
            }
            return;
        }

        // The response must match the payment type: Android Pay needs androidPayCartResponse, and
        // every other type needs webCartResponse.
        if (!hasCartResponse(isAndroidPayPayment)) {
            foodCartView.showErrorMsg();
            return;
        }

        if (isAndroidPayPayment) {
            foodCartView.showAndroidPayLoadingView();
        } else {
            foodCartView.showLoadingView();
        }

        // paymentMethodController must be set here, because both this line and the subscribers
        // below call it.
        PaymentGateway paymentGateway = paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway() == null ? null :
                paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway();
        // Cart changes made during checkout no longer reach refreshCartView. The error handlers
        // register the listener again.
        cartManager.unregisterCartDataChangedListeners(cartDataChangedListener);

        Subscription subscription;
        // A credit card through a gateway named "cybersource" in any case opens the CyberSource
        // screen with the web calculation. Both branches first run the strict brand check and the
        // delivery timing update together.
        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())
                && paymentGateway != null
                && "cybersource".equalsIgnoreCase(paymentGateway.getName())) {
            subscription = Observable
                    .zip(checkBrandInfoAndValidateTimeslot(true, true),
                            updateDeliveryTiming(),
                            (brand, v) -> (Void) null)
                    .doOnTerminate(foodCartView::dismissLoadingView)
                    .subscribe(this::startCybsCheckout, this::handleCheckoutError);
        } else {

            subscription = Observable
                    .zip(checkBrandInfoAndValidateTimeslot(true, true),
                            updateDeliveryTiming(),
                            (brand, v) -> brand)
                    .subscribe(new Subscriber<Brand>() {
                        @Override
                        public void onCompleted() {
                            if (isAndroidPayPayment) {
                                foodCartView.dismissAndroidPayLoadingView();
                            } else {
                                foodCartView.dismissLoadingView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isAndroidPayPayment) {
                                foodCartView.dismissAndroidPayLoadingView();
                            } else {
                                foodCartView.dismissLoadingView();
                            }
                            cartManager.registerCartDataChangedListeners(cartDataChangedListener, CartType.FOOD);
                            LogUtils.e(logTag, e.toString());
                        }

                        @Override
                        public void onNext(Brand brand) {
                            // The cart lock is set before the address check. removeLock clears it.
                            cartManager.addOrUpdateLock(true);

                            Address address = session.getCurrentAddress();
                            // Without a session address, nothing is paid and the lock stays set.
                            if (address == null) {
                                return;
                            }
                            foodCartView.updateAddress(address, isAndroidPayPayment);

                            CartData cartData = cartManager.getCartData();
                            trackPlacedOrder(cartData);

                            PaymentGatewayResponse creditCard = paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway();

                            // Android Pay receives the Android Pay calculation, and every other
                            // method receives the web calculation with the coupon and credit card
                            // method.
                            if (isAndroidPayPayment) {
                                foodCartView.onPayUsingAndroidPay(address, androidPayCartResponse, brand, creditCard, unityInFoodEnabled);
                            } else {
                                PaymentMethods.PaymentMethod paymentMethods = paymentMethodController.getPaymentInfo().getPaymentMethods() == null ? null :
                                        paymentMethodController.getPaymentInfo().getPaymentMethods().getCreditCard();
                                foodCartView.onPay(address,
                                        session.getCurrentPaymentMethod(),
                                        webCartResponse,
                                        brand, paymentMethods, creditCard, cartManager.getCoupon(), unityInFoodEnabled);
                            }
                        }
                    });
        }

        addSubscription(subscription);
    }

    private void startCybsCheckout(Void v) {
        foodCartView.startCybsCheckoutActivity(webCartResponse);
    }

    private void handleCheckoutError(Throwable e) {
        LogUtils.e(logTag, e.toString());
        cartManager.registerCartDataChangedListeners(cartDataChangedListener, CartType.FOOD);
        foodCartView.showNetworkErrorDialog(e);
    }

    /**
     * Called while checkout builds its zip, so it reads currentBrand and the delivery timing as
     * they were before that checkout's strict brand check. Pre-order carts whose brand allows
     * slots persist their timing. Any other cart has its timing removed, using currentBrand's id
     * or else the first brand cart's id.
     */
    private Observable<Void> updateDeliveryTiming() {
        BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);

        if (brandCartData != null && DeliveryOption.isPreOrder(brandCartData.getDeliveryType())
                && !PreorderUtil.isBrandOnlySupportAsap(currentBrand)) {
            BrandCartDeliveryTiming deliveryTiming = brandCartData.getDelivery();

            return cartManager.addOrUpdateDeliveryTiming(deliveryTiming, currentBrand.getId());
        }

        String brandId = currentBrand == null ? cartManager.getFirstBrandCart(CartType.FOOD).getBrandId() :
                currentBrand.getId();
        return cartManager.removeDeliveryTiming(brandId);
    }

    /**
     * Clears the lock that checkout sets with addOrUpdateLock(true).
     */
    public void removeLock() {
        cartManager.removeLock();
    }

    /**
     * Writes the shipping address, contact phone and notes into the cart in that order.
     */
    public void updateCheckoutDetails(Address address, String phoneNumber, String additionalNotes) {
        cartManager.addOrUpdateShippingFromCart(address);
        cartManager.addOrUpdateContactPhoneNumberInCart(phoneNumber);
        cartManager.addOrUpdateCustomerNotesInCart(additionalNotes);
    }

    /**
     * Returns the Android Pay calculation's total, or 0 when there is no response, cart or total.
     */
    public float getCartTotal() {
        if (androidPayCartResponse != null && androidPayCartResponse.getCart() != null &&
                androidPayCartResponse.getCart().getTotal() != null) {
            return androidPayCartResponse.getCart().getTotal().floatValue();
        }
        return 0.0f;
    }

    public void showMinimumSpendHelper() {
        foodCartView.displayMinimumSpendHelper(cartManager.getCartData(CartType.FOOD));
    }

    public void onTimePickRequested() {
        openTimePicker();
    }

    /*package*/ void openTimePicker() {
        // Does nothing until a brand has been loaded through getBrand.
        if (currentBrand != null)
            foodCartView.openTimePickDialog(currentBrand);
    }

    /**
     * Returns null without a brand cart. Otherwise it builds a new DeliveryOption from the first
     * brand cart on every call.
     */
    public DeliveryOption getDeliveryOption() {
        BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);

        if (brandCartData == null) {
            return null;
        } else {
            return new DeliveryOption(brandCartData.getShippingMode(), brandCartData.getDeliveryType(),
                    brandCartData.getDelivery());
        }
    }

    /**
     * Returns true when checkout must stop. No valid items or a zero grand total shows all items
     * unavailable. For example, three items with one unavailable and a positive total shows some
     * items unavailable.
     */
    private boolean validateCartItems() {
        if (cartManager.getValidItemCount() == 0 || cartManager.getGrandTotal() == 0) {
            foodCartView.showAllItemUnavailable();
            return true;
        } else {
            if (cartManager.hasUnavailableItems()) {
                foodCartView.showSomeItemsUnavailable();
                return true;
            }
        }
        return false;
    }

    private boolean hasCartResponse(boolean isAndroidPayPayment) {
        if (isAndroidPayPayment) {
            return androidPayCartResponse != null;
        } else {
            return webCartResponse != null;
        }
    }

    public void trackProductRemovedFromCart(TrackingData trackingData, final CartItem cartItem) {
        final CartData cartData = cartManager.getCartData(CartType.FOOD);
        // Any missing input skips tracking. Units and amount are read from the FOOD cart at call
        // time.
        if (cartData == null || cartItem == null || trackingData == null) {
            return;
        }
        trackingData.setUpdatedUnits(cartData.getTotalItemsQuantity());
        trackingData.setUpdatedCartAmount(cartData.getTotalPrice());

        AnalyticsHandler.getInstance().trackProductRemoveFromCart(trackingData, cartItem);
    }

    public void trackPlacedOrder(CartData cartData) {
        AnalyticsHandler.getInstance().trackPlacedOrder(cartData);
    }

    public CartData getCartData() {
        // Returns null when no cart manager is present.
        return cartManager != null ? cartManager.getCartData(CartType.FOOD) : null;
    }

    public Map<String, CartItemFeeDetails> getBrandFeeDetails() {
        return brandFeeDetails;
    }

    private boolean isCartEmpty() {
        return cartManager.isCartEmpty(CartType.FOOD);
    }

    public void onClickPaymentSelectBtn() {
        // Both click handlers need a payment method controller to have been set.
        paymentMethodController.onClickPaymentSelectBtn();
    }

    public void onClickAddCreditCard() {
        paymentMethodController.onClickAddCreditCard();
    }

    public void onAddUnityCreditCard() {
        // Passes the DorteDor wrapper and the current country code to the add-card flow.
        foodCartView.startAddUnityCreditCard(dortedorWrapper, session.getCurrentCountryCode());
    }
}
