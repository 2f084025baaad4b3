/*
 * Drives the cart and checkout screen: it renders the cart held by CartManager, recalculates it on
 * the server for logged-in users, and runs a chain of checks before placing an order. subscribe
 * renders the cart and syncs payment methods. renderCart shows local totals and then starts
 * calculateAsync, whose response replaces the cart data and may trigger another render. checkout
 * validates, asks the gateway whether a credit card needs OTP, and then submitCheckout places the
 * order, clears the cart and updates the Scan & Go status. The brand, the checkout token, the
 * checkingOut flag and the pending calculation subscription carry state between these calls.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.CouponChecker;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartItemFeeDetails;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.HabitatCheckoutResponse;
import com.dornemex.core.network.response.UnityOtpResponse;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.CartUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.service.HabitatService;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscription;

public class CheckoutPresenter extends BasePresenter {
    private final String tag = getClass().getSimpleName();

    @NonNull
    private final CartView2 view;
    private final Session session;
    private final CartManager cartManager;
    private final CartService cartService;
    private final HabitatService habitatService;
    private final MultipleGatewayService gatewayService;
    private final AnalyticsHandler analyticsHandler;
    private final SelectPaymentMethodController paymentController;
    private final StoreService storeService;
    private final DortedorWrapper dortedorWrapper;

    /**
     * Built in the constructor only when the cart has items, and reassigned by attachBrand after
     * each calculation. A null brand is treated like a closed store by checkout and disables the
     * checkout button.
     */
    private Brand brand;
    /**
     * Set on the cart data at each checkout attempt and regenerated only after a successful
     * checkout, so a retry after a failure sends the same token.
     */
    private String cartToken;
    /**
     * True from the moment checkout sends its first request until the OTP request fails, OTP is
     * cancelled or fails, or the checkout request terminates.
     */
    private boolean checkingOut;
    private boolean dorteDorEnabled;
    /**
     * Subtotal taken before a calculation chain starts. onCalculationComplete compares against it
     * to decide whether the server changed the cart.
     */
    private float subtotalBeforeCalc;
    /**
     * Kept separately from subscriptions so that a newer calculation or an empty cart can cancel
     * the one in flight.
     */
    private Subscription calculationSubscription;

    public CheckoutPresenter(@NonNull CartView2 cartView, Session session, CartManager cartManager,
                             AnalyticsHandler analyticsHandler, MultipleGatewayService gatewayService,
                             CartService cartService, HabitatService habitatService,
                             StoreService storeService, DortedorWrapper dortedorWrapper,
                             SelectPaymentMethodController paymentController) {
        this.view = cartView;
        this.session = session;
        this.cartManager = cartManager;
        // For an empty cart, brand stays null here.
        if (!cartManager.isEmpty()) {
            this.brand = new Brand(cartManager.getFirstBrandCart());
        }
        this.analyticsHandler = analyticsHandler;
        this.gatewayService = gatewayService;
        this.cartService = cartService;
        this.habitatService = habitatService;
        this.storeService = storeService;
        this.dortedorWrapper = dortedorWrapper;
        this.paymentController = paymentController;
        cartToken = UUID.randomUUID().toString();
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // Runs before the emptiness check so that an empty cart still switches the screen to its
        // empty view.
        renderCart();

        if (cartManager.isEmpty()) {
            return;
        }
        if (session.isLoggedIn()) {
            // doOnTerminate hides the loading indicator on both success and error.
            view.showPaymentMethodViewLoading();
            syncPaymentMethodObs()
                    .compose(RxUtils.applyIoMainSchedulers())
                    .doOnTerminate(view::dismissPaymentMethodViewLoading)
                    .subscribe(this::renderPaymentInfo, this::onSyncError);
        } else {
            view.setEmptyPaymentDevice();
        }

        // Scan & Go cart screens are tracked with the brand's service type.
        if (CartType.HABITAT_SCAN_AND_GO == session.getCurrentCartType()) {
            analyticsHandler.trackCartScreen(session.getCurrentCountryCode(),
                    brand.getServiceType(), ShippingMode.SCAN_AND_GO);
        }
    }

    private void renderPaymentInfo(SelectPaymentMethodController.PaymentInfo info) {
        // The flag is only ever set, never cleared, so it stays true once the dortedor method has
        // been seen.
        if (info.getSupportedPaymentMethodList().contains("dortedor")) {
            dorteDorEnabled = true;
        }
        view.setDorteDorBannerVisible(dorteDorEnabled);
        view.setSupportedPaymentMethods(info.getSupportedPaymentMethodList());
        view.renderPaymentMethodSection(session.getCurrentPaymentMethod(),
                session.getSelectedPaymentDevice(), info.getSumoViewStateData());
        // The banner depends on the grand total, so it is refreshed once DorteDor is known to be
        // enabled.
        updateAutoDebitInfo();
    }

    /**
     * On a sync failure the network error is reported and the payment section falls back to
     * showing no device.
     */
    private void onSyncError(Throwable e) {
        view.handleNetworkError(e);
        view.setEmptyPaymentDevice();
    }

    private Observable<SelectPaymentMethodController.PaymentInfo> syncPaymentMethodObs() {
        return paymentController.syncDefaultPaymentMethodAndPaymentDeviceObs();
    }

    /**
     * Does nothing unless DorteDor is enabled or when there is no cart data.
     */
    public void updateCashBack(String paymentMethod) {
        if (!dorteDorEnabled)
            return;
        CartData cartData = cartManager.getCartData();
        if (cartData == null) {
            return;
        }
        String cartData_ = cartData.generateFullJson(ServiceType.HABITAT);
        Observable<SumoViewStateData> observable = paymentController
                .updateCashBackUsingCartJson(cartData_, paymentMethod);

        subscribeDorteDorBanner(observable, paymentMethod);
    }

    public void renderCart() {
        // Cancelling here keeps a calculation started for the old contents from repopulating the
        // empty cart.
        if (cartManager.isEmpty()) {
            abortPendingCalculation();
            view.setEmptyCartView(true);
            return;
        }
        view.setEmptyCartView(false);
        // Server fees are dropped first, so the footer and total below show locally computed
        // values until the calculation returns.
        resetCalculations();
        BrandCartData brandCartData = cartManager.getFirstBrandCart();
        ArrayList<CartItem> cartItems = cartManager
                .getSortedCartItemsFromSingleBrand(CartUtils.Sort.BY_PRODUCT_ID_ASC);
        if (brandCartData == null) {
            return;
        }
        view.setCartItems(brandCartData, cartItems);
        view.refreshFooterView(cartManager.getCartData());
        view.setTotalPrice(Utils.formatPrice(cartManager.getGrandTotal()));

        // Server recalculation is requested only for logged-in users, since refreshLocalCart is
        // sent the user id.
        if (session.isLoggedIn()) {
            calculateAsync();
        }
    }

    /**
     * Clears the cart-level server fee and invalidates every brand cart's calculation result. It
     * returns early when there is no cart data or no brand carts.
     */
    private void resetCalculations() {
        if (cartManager.getCartData() == null
                || cartManager.getCartData().getBrandCarts().isEmpty()) {
            return;
        }

        cartManager.getCartData().setCartFeeFromServer(null);

        for (BrandCartData brandCart : cartManager.getCartData().getBrandCarts().values()) {
            brandCart.invalidateCalculationResult(false);
        }
    }

    private void calculateAsync() {
        // The baseline subtotal is taken only when nothing was pending. If an earlier calculation
        // is aborted, its baseline is kept: subtotal 10, then an edit to 12 aborts the first run,
        // and the baseline stays 10, so a response of 12 counts as a change.
        if (!abortPendingCalculation()) {
            subtotalBeforeCalc = cartManager.getCartData().getTotalPrice();
        }
        LogUtils.d(tag, "[calculateAsync] Start. subtotalBefore=" + subtotalBeforeCalc);
        view.showLoadingView();
        // The current cart data loses its old result while the request runs.
        cartManager.getCartData().setResult(null);

        // zip emits once both the recalculated cart (always computed with the credit_card method)
        // and the brand are available. attachBrand stores the brand and passes the cart on.
        calculationSubscription = Observable.zip(cartService.refreshLocalCart(cartManager.getCartData().generateFullJson(ServiceType.HABITAT),
                session.getUserId(), "credit_card"),
                brandObs(brand.getStoreId()), this::attachBrand)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onCalculationComplete, this::onCalculationError);
        subscriptions.add(calculationSubscription);
    }

    /**
     * zip combiner: it sets the brand field as a side effect and returns the cart data unchanged.
     */
    private CartData attachBrand(CartData cartData, Brand brand) {
        this.brand = brand;
        return cartData;
    }

    private void onCalculationComplete(CartData cartData) {
        LogUtils.d(tag, "[calculateAsync] Completed.");
        view.dismissLoadingView();
        // The server's cart replaces the local one before fees are applied, so the later getters
        // read the recalculated values.
        cartManager.setCartData(cartData);

        CartCalculateResponse result = cartData.getResult().getCalculation();
        if (result != null) {
            Map<String, CartItemFeeDetails> brandResult = result.getBrands();
            boolean containsBrand = brandResult != null && !brandResult.isEmpty();

            // Cart-level fees and the coupon error are always applied. Brand-level totals are
            // applied only when the response lists at least one brand.
            applyCalculation(cartManager.getCartData(), result);
            if (cartManager.getFirstBrandCart() != null && containsBrand) {
                applyCalculation(cartManager.getFirstBrandCart(), result);
            }
            view.setLoyaltyPoint(result.getLoyaltyPoints());
        }

        // The DorteDor banner depends on the grand total, so it is refreshed after the new total
        // is in place.
        updateAutoDebitInfo();

        view.refreshFooterView(cartManager.getCartData());
        view.setTotalPrice(Utils.formatPrice(cartManager.getGrandTotal()));
        view.enableCheckoutButton(
                !(brand == null || brand.isClosed() || cartManager.getGrandTotal() == 0));

        // Re-rendering needs both the server's changed flag and a different subtotal. A changed
        // flag with equal subtotals, for example 10 before and 10 after, leaves the screen as
        // rendered above.
        if (cartData.getResult().isCartChanged()) {
            final float subtotalAfter = cartManager.getCartData().getTotalPrice();
            if (Utils.compare(subtotalBeforeCalc, subtotalAfter) != 0) {
                LogUtils.d(tag, "[calculateAsync] Subtotal changed=" + subtotalAfter);
                // validateCartItems shows its own unavailability message when it returns true, so
                // the server message is shown only when the items are all valid.
                if (!validateCartItems()) {
                    view.onCartRefreshed(cartData.getResult().getMessage());
                }
                // Re-renders with the updated cart, which for a logged-in user starts another
                // calculation.
                renderCart();
            }
        }
    }

    /**
     * Only logs and hides the loading view; the checkout button and the local totals stay as
     * renderCart left them.
     */
    private void onCalculationError(Throwable e) {
        LogUtils.e(tag, e.toString());
        view.dismissLoadingView();
    }

    /**
     * Does nothing unless DorteDor is enabled. Otherwise it requests auto-debit info for the grand
     * total in cents and shows it on the banner for the session's payment method.
     */
    public void updateAutoDebitInfo() {
        if (!dorteDorEnabled)
            return;

        Observable<SumoViewStateData> observable = paymentController.updateAutoDebitInfoObs(
                MoneyHelper.amountInCents(cartManager.getGrandTotal()));

        subscribeDorteDorBanner(observable, session.getCurrentPaymentMethod());
    }

    /**
     * The banner loading view appears on subscribe and is hidden when the stream ends, whether it
     * succeeds or fails. Errors go to onDorteDorBannerError.
     */
    private void subscribeDorteDorBanner(Observable<SumoViewStateData> observable,
                                       String paymentMethod) {
        subscriptions.add(observable
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe(view::showDorteDorBannerLoadingView)
                .doOnTerminate(view::hideDorteDorBannerLoadingView)
                .subscribe(data -> this.updateDorteDorBanner(paymentMethod, data),
                        this::onDorteDorBannerError));
    }

    private void updateDorteDorBanner(String paymentMethod, SumoViewStateData data) {
        // The second argument tells the banner whether the method it was requested for is
        // DorteDor.
        view.updateDorteDorBannerView(data, PaymentUtils.isDorteDor(paymentMethod));
    }

    private void onDorteDorBannerError(Throwable e) {
        view.onDorteDorBannerError();
    }

    /**
     * Ignores storeId and emits whatever brand holds when calculateAsync builds the zip.
     */
    private Observable<Brand> brandObs(String storeId) {
        return Observable.just(brand);
    }

    /**
     * Dispatches on the runtime type: BrandCartData gets its subtotal, concierge fee and
     * minimum-spend extra fee, and CartData gets the cart fee and coupon error. Any other type, or
     * a null result, is ignored.
     */
    private <T> void applyCalculation(T cartData, CartCalculateResponse result) {
        if (result == null) {
            return;
        }
        if (cartData instanceof BrandCartData) {
            BrandCartData brandCartData = (BrandCartData) cartData;
            Map<String, CartItemFeeDetails> brandResult = result.getBrands();
            // Brand values are written only when the response has an entry keyed by this brand's
            // id; otherwise the brand cart keeps its current values.
            if (brandResult != null && brandResult.containsKey(brandCartData.getBrandId())) {
                brandCartData.setBrandTotalPriceFromServer(
                        brandResult.get(brandCartData.getBrandId()).getSubtotal().toString());
                brandCartData.setConciergeFeeFromServer(
                        brandResult.get(brandCartData.getBrandId()).getConcierge().toString());
                brandCartData.setMinimumSpendExtraFeeFromServer(
                        brandResult.get(brandCartData.getBrandId()).getStoreMinimumSpendExtraFee().toString());
            }
        } else if (cartData instanceof CartData) {
            CartData singleCartData = (CartData) cartData;
            singleCartData.setCartFeeFromServer(result.getCart());

            // An empty error string is stored as null, so checkout's isEmpty check on the coupon
            // error passes.
            if (!TextUtils.isEmpty(result.getCouponError())) {
                singleCartData.setCouponError(result.getCouponError());
            } else {
                singleCartData.setCouponError(null);
            }
        }
    }

    /**
     * Returns true only when a live calculation was cancelled, which calculateAsync uses to keep
     * the earlier baseline subtotal.
     */
    private boolean abortPendingCalculation() {
        if (calculationSubscription != null && !calculationSubscription.isUnsubscribed()) {
            LogUtils.d(tag, "[calculateAsync] Abort previous operation!");
            calculationSubscription.unsubscribe();
            return true;
        }
        return false;
    }

    public void acceptAlcoholAgreement() {
        cartManager.addOrUpdateAcceptedAlcoholAgreementInCart(true);
    }

    public float getConciergeFee() {
        return cartManager.getConciergeFee();
    }

    public void removeCartItem(String brandId, String brandCartItemKey) {
        BrandCartData brandCart = cartManager.getBrandCartData(brandId);
        CartItem cartItem = brandCart.getCartItemByKey(brandCartItemKey);
        AnalyticsHandler.getInstance();
        // The tracking data is captured before the removal starts, while the item is still in its
        // brand cart.
        TrackingData trackingData = AnalyticsHandler.getTrackProductRemovedFromCartData(brandCart, cartItem);
        view.showLoadingView();
        cartManager.removeProductItemFromCartWithCustomKey(cartManager.getBrandCartData(brandId), brandCartItemKey)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(v -> onItemRemoved(brandCartItemKey, brandId, v),
                        e -> onRemoveItemError(trackingData, cartItem, e));
    }

    private void onItemRemoved(String key, String brandId, Void aVoid) {
        LogUtils.d(tag, "Remove " + key + " from cart.");
        view.dismissLoadingView();
        // The item is also dropped from the in-memory brand cart if that cart still exists.
        // renderCart then shows the empty view when nothing remains.
        if (cartManager.getBrandCartData(brandId) != null) {
            cartManager.getBrandCartData(brandId).removeCartItem(key);
        }
        renderCart();
    }

    private void onRemoveItemError(TrackingData trackingData, CartItem item, Throwable e) {
        view.dismissLoadingView();
        view.showErrorMsg();
        trackProductRemoved(trackingData, item);
    }

    /**
     * Checks run in order and the first failure stops the checkout: store open, logged in, DorteDor
     * form, non-empty cart, item availability, coupon rules, payment device, alcohol consent. Only
     * then is the request sent.
     */
    public void checkout() {
        // With no brand, the closed-store dialog needs a brand cart for its name; otherwise
        // checkout stops silently.
        if (brand == null || brand.isClosed()) {
            if (cartManager.getFirstBrandCart() != null) {
                view.showStoreClosedDialog(cartManager.getFirstBrandCart().getBrandName());
            }
            return;
        }

        if (!session.isLoggedIn()) {
            view.switchToLoginActivity();
            return;
        }

        // The screen's DorteDor form is checked only for that payment method.
        if (PaymentUtils.isDorteDor(session.getCurrentPaymentMethod())
                && !view.validateCheckout()) {
            return;
        }

        if (cartManager.isEmpty()) {
            view.showEmptyCartMsg();
            return;
        }

        // A true result means checkout is blocked and the unavailability message has already been
        // shown.
        if (validateCartItems()) {
            return;
        }

        Coupon coupon = cartManager.getCoupon();
        if (coupon != null) {
            // A positive remaining spend means the coupon's minimum is not yet reached: with 5.0
            // still to spend, checkout stops with showCouponNotApplied.
            if (coupon.getRemainingSpendToGetDiscount(cartManager.getBrandIdAndTotalPrice()) > 0) {
                view.showCouponNotApplied();
                return;
            } else if (view.isCouponExpired(coupon.getExpirationDate())) {
                view.showCouponExpired();
                return;
            } else if (!CouponChecker.isPaymentMethodForCreditCouponValid(coupon, session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice())) {
                view.showCouponErrorForInvalidCreditCard();
                return;
            } else if (!TextUtils.isEmpty(cartManager.getCartData().getCouponError())) {
                view.showCouponError(cartManager.getCartData().getCouponError());
                return;
            }
        }

        // A credit card needs a selected device. Apart from credit card, only DorteDor may proceed.
        boolean noDortedor = !PaymentUtils.isDorteDor(session.getCurrentPaymentMethod());
        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
            if (session.getSelectedPaymentDevice() == null) {
                view.showPaymentDeviceError();
                return;
            }
        } else if (noDortedor) {
            view.showPaymentDeviceError();
            return;
        }

        if (cartManager.hasAlcoholAndNotAgreed()) {
            view.showCheckoutTermsActivity();
            return;
        }

        // checkingOut stays true until onUnityOtpRequestError, onUnityOtpError, onOtpCancelled or
        // the end of submitCheckout's request.
        view.showLoadingView();
        checkingOut = true;
        // The token is set before submitCheckout generates the cart JSON.
        cartManager.getCartData().setCartToken(cartToken);
        final String paymentDeviceCode;
        // A DorteDor checkout without a selected device sends a null device code.
        if (session.getSelectedPaymentDevice() != null) {
            paymentDeviceCode = session.getSelectedPaymentDevice().getCode();
        } else {
            paymentDeviceCode = null;
        }
        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
            // Credit card payments first ask the gateway, with the grand total in cents, currency,
            // country and device code, whether OTP is required.
            gatewayService.unityOtpRequest(
                    MoneyHelper.amountInCents((double) cartManager.getGrandTotal()),
                    session.getCurrentCurrencyCode(),
                    session.getCurrentCountryCode(),
                    paymentDeviceCode)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(unityOtpResponse -> onUnityOtpResponse(paymentDeviceCode, unityOtpResponse),
                            e -> onUnityOtpRequestError(e));
        } else {
            submitCheckout(paymentDeviceCode);
        }
    }

    private void onUnityOtpResponse(String paymentDeviceCode, UnityOtpResponse unityOtpResponse) {
        // When OTP is required, checkingOut and the loading view stay on while the screen opens
        // the redirect URL. checkoutWithDevice, onUnityOtpError and onOtpCancelled are the public
        // methods that continue or end the flow.
        if (unityOtpResponse.isOtpRequired()) {
            view.startUnityOtpScreen(unityOtpResponse.getRedirectUrl(), dortedorWrapper);
        } else {
            submitCheckout(paymentDeviceCode);
        }
    }

    /**
     * Ends the checkout attempt when the gateway request itself fails.
     */
    private void onUnityOtpRequestError(Throwable e) {
        checkingOut = false;
        view.dismissLoadingView();
        view.showErrorMsg();
    }

    public void checkoutWithDevice(UnityPaymentDevice paymentDevice) {
        // A null device submits the checkout with a null device code.
        submitCheckout(paymentDevice != null ? paymentDevice.getCode() : null);
    }

    private void submitCheckout(String paymentDeviceCode) {
        // Runs on the IO scheduler and delivers results on the main thread.
        habitatService.checkout(
                session.getCurrentCountryCode(),
                session.getCurrentPaymentMethod(),
                paymentDeviceCode,
                cartManager.getCartData().generateFullJson(ServiceType.HABITAT))
                .flatMap(this::clearCartAndUpdateHabitat)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(this::resetCheckoutState)
                .subscribe(this::onCheckoutComplete, this::onCheckoutError);
    }

    /**
     * zip waits for all three streams and emits the order id and first fulfillment id. A failed
     * status update is logged and replaced by null, so it does not fail the checkout; a failure
     * from clearCart still goes to onCheckoutError.
     */
    private Observable<Pair<Integer, Integer>> clearCartAndUpdateHabitat(HabitatCheckoutResponse checkoutResponse) {
        return Observable.zip(Observable.just(
                new Pair<>(checkoutResponse.getOrderId(), checkoutResponse.getFirstOrderFulfillmentId())),
                cartManager.clearCart(),
                habitatService.updateUserScanNGoCartStatus(session.getHabitatAccessToken(), session.getHabitatUserId(), false)
                        .onErrorReturn(throwable -> {
                            LogUtils.e(tag, "[subscribe] updateUserScanNGoCartStatus failed!" + throwable.toString());
                            return null;
                        }),
                (pair, v, user) -> pair);
    }

    private void resetCheckoutState() {
        checkingOut = false;
        view.dismissLoadingView();
    }

    private void onCheckoutComplete(Pair<Integer, Integer> orderResult) {
        // A new token is created only here, so the next order cannot reuse the completed one's
        // token.
        cartToken = UUID.randomUUID().toString();
        view.onCheckoutComplete(orderResult.first, orderResult.second);
        if (CartType.HABITAT_SCAN_AND_GO == session.getCurrentCartType()) {
            analyticsHandler.trackPaymentConfirmedScreen(session.getCurrentCountryCode(),
                    brand.getServiceType(), session.getCurrentPaymentMethod(), ShippingMode.SCAN_AND_GO);
        }
    }

    private void onCheckoutError(Throwable e) {
        view.handleNetworkError(e);
    }

    public void trackPaymentSubmitted() {
        if (CartType.HABITAT_SCAN_AND_GO == session.getCurrentCartType()) {
            analyticsHandler.trackPaymentSubmittedScreen(session.getCurrentCountryCode(),
                    brand.getServiceType(), session.getCurrentPaymentMethod(), ShippingMode.SCAN_AND_GO);
        }
    }

    public boolean isCheckingOut() {
        return checkingOut;
    }

    public void showMinimumSpend() {
        view.displayMinimumSpendHelper(cartManager.getCartData());
    }

    /**
     * Returns true when checkout must stop. No valid items or a zero grand total shows the
     * all-unavailable message; otherwise any unavailable item shows the some-unavailable message.
     * For example, three items with one unavailable gives two valid items and the second message.
     */
    private boolean validateCartItems() {
        if (cartManager.getValidItemCount() == 0
                || cartManager.getGrandTotal() == 0) {
            view.showAllItemUnavailable();
            return true;
        } else if (cartManager.hasUnavailableItems()) {
            view.showSomeItemsUnavailable();
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        // Do Nothing.
    }

    public void onSelectPaymentClick() {
        // Selecting a payment method needs a login; guests are sent to the login screen instead.
        if (session.isLoggedIn()) {
            paymentController.onClickPaymentSelectBtn();
        } else {
            view.switchToLoginActivity();
        }
    }

    public void onAddCreditCardClick() {
        paymentController.onClickAddCreditCard();
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Fills in the cart's current quantity and total price before sending the removal event, and
     * does nothing if the cart data, the item or the tracking data is null.
     */
    public void trackProductRemoved(TrackingData trackingData, CartItem item) {
        CartData cartData = this.cartManager.getCartData();
        if (cartData == null || item == null || trackingData == null) {
            return;
        }
        trackingData.setUpdatedUnits(cartData.getTotalItemsQuantity());
        trackingData.setUpdatedCartAmount(cartData.getTotalPrice());
        AnalyticsHandler.getInstance().trackProductRemoveFromCart(trackingData, item);
    }

    public void onUnityOtpError(String message) {
        // Ends a checkout left pending by a required OTP and shows the gateway's error message.
        checkingOut = false;
        view.dismissLoadingView();
        view.showUnityOtpError(message);
    }

    public void onOtpCancelled() {
        // Ends a pending OTP checkout without showing an error.
        checkingOut = false;
        view.dismissLoadingView();
    }
}
