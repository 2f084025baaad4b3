/*
 * Keeps cart state for each cart type and sends every cart edit to one of two cart actors, a
 * remote one and a local one, chosen on each restart from the login state and what the cart type
 * supports. init must run first: it wires the actors, the session and the deal-status interactor,
 * then restarts the cart for the session's current cart type. A restart drops the old actor,
 * listeners and data subscription, starts the chosen actor, caches the first snapshot, subscribes
 * to later snapshots and pushes shipping, country and currency into the cart. Each later snapshot
 * is cached by cart type, passed to the deal-status interactor and sent to plain listeners and to
 * java.util.Observer listeners filtered by cart type. Read methods answer from that cache for the
 * session's current cart type, and write methods forward to the current actor along with the
 * session's service cart token.
 */
package com.dornemex.consumer.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.actor.CartActor;
import com.dornemex.core.network.actor.CartActorImpl;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.CartUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CartManager {
    private static final String TAG = CartManager.class.getSimpleName();
    /**
     * Works out to 800; subscribeCartData uses it to debounce snapshots for every service type
     * except FOOD.
     */
    private static final long DEBOUNCE_MILLIS = TimeUnit.MILLISECONDS.toMillis(800);

    private static final CartManager sharedInstance = new CartManager();
    /**
     * Static, so the static nested ObserverCartDataChangedListener can read it; it stays null
     * until init assigns it, so any call that touches the cache before init fails.
     */
    private static HashMap<CartType, CartData> cartDataByType;
    private CartActor remoteCartActor;
    private CartActor localCartActor;
    /**
     * Either remoteCartActor or localCartActor after updateCurrentActor, and null between
     * resetCurrentCart and that call.
     */
    private CartActor currentCartActor;
    /**
     * Live subscription to the actor's snapshot stream; subscribeCartData will not open a second
     * one while this is still subscribed.
     */
    private Subscription cartListenerSubscription;
    private final ArrayList<CartDataChangedListener> cartDataChangedListeners = new ArrayList<>();
    private BaseSession session;
    private final CartDataNotifier dataNotifier = new CartDataNotifier();
    private CartDealStatusInteractor dealStatusInteractor;
    /**
     * Reused by getCartIndicator, which clears and refills it on every call.
     */
    private Map<String, Integer> cartIndicator;

    public static CartManager getInstance() {
        return sharedInstance;
    }

    /**
     * Must run before any other instance method, because the actors, session and both maps are
     * only set here. The maps are created before restartAsync so onCartStarted has a cache to
     * write into.
     */
    public void init(NetworkService networkService, Session session) {
        this.remoteCartActor = networkService.getRemoteCartActor();
        this.localCartActor = networkService.getLocalCartActor();
        this.session = session;
        this.dealStatusInteractor = new CartDealStatusInteractor(this, networkService.getDealService(), session);
        this.cartDataByType = new HashMap<>();
        this.cartIndicator = new HashMap<>();
        this.restartAsync();
    }

    /**
     * Fire-and-forget start: with no current cart type nothing happens; otherwise the result and
     * any error are only logged.
     */
    private void restartAsync() {
        if (session.getCurrentCartType() == null) return;
        LogUtils.d(TAG, "[restartAsync]");
        this.restart().subscribe(CartManager::onRestartCompleted, CartManager::onRestartFailed);
    }

    private static void onRestartCompleted(Boolean isInitialized) {
        LogUtils.d(TAG, "[restartAsync] Completed.");
    }

    private static void onRestartFailed(Throwable error) {
        LogUtils.e(TAG, "[restartAsync] Failed." + error);
    }

    public Observable<Boolean> restart() {
        // No cart type means no cart to start, so it emits false and leaves the current actor and
        // listeners untouched.
        if (session.getCurrentCartType() == null) return Observable.just(false);
        return this.restart(session.getCurrentCartType());
    }

    /**
     * Order matters: resetting first drops the old data subscription, so subscribeCartData can
     * open a new one. The returned Observable is cold, so the actor's start only runs when the
     * caller subscribes.
     */
    public Observable<Boolean> restart(CartType cartType) {
        this.resetCurrentCart();
        this.updateCurrentActor(cartType);
        return this.startCart(cartType);
    }

    /**
     * Logged-in users get the remote actor when the cart type supports it, and guests get it when
     * the type supports a remote guest cart; every other case falls back to the local actor.
     */
    private void updateCurrentActor(CartType cartType) {
        if (session.isLoggedIn()) {
            if (cartType.isSupportFirebaseCart()) {
                currentCartActor = remoteCartActor;
            } else {
                currentCartActor = localCartActor;
            }
        } else {
            if (cartType.isSupportFirebaseGuestCart()) {
                currentCartActor = remoteCartActor;
            } else {
                currentCartActor = localCartActor;
            }
        }
    }

    public Observable<Void> renew() {
        return this.currentCartActor.renew();
    }

    public CartData getCartData() {
        // Asks the actor directly rather than the per-type cache that the other getters read, and
        // returns null while no actor is selected.
        return this.currentCartActor == null ? null : this.currentCartActor.getCartData();
    }

    private synchronized Observable<Boolean> startCart(CartType cartType) {
        LogUtils.d(TAG, "[start]");
        // Starts on the computation scheduler and delivers on the main thread, so onCartStarted,
        // and the subscription it opens, run on the main thread. Errors are logged remotely and
        // still passed to the subscriber.
        return this.currentCartActor.start(cartType).compose(RxUtils.applyComputationMainSchedulers()).flatMap(cartData -> this.onCartStarted(cartType, cartData)).doOnError(CartManager::logRestartError);
    }

    private Observable<Boolean> onCartStarted(CartType cartType, CartData cartData) {
        LogUtils.d(TAG, "[start] Completed.");
        // Caches the first snapshot before subscribing, so later snapshots can copy its promo code
        // in onCartDataUpdated.
        this.cartDataByType.put(cartType, cartData);
        this.subscribeCartData(cartType);
        this.pushCartMetadata();
        return Observable.just(true);
    }

    private static void logRestartError(Throwable error) {
        RemoteLogger.getInstance().e("firebase", "[restart]" + error);
    }

    public Subscription subscribeToDealStatusUpdate(Action1<DealStatusUpdate> onNext, Action1<Throwable> onError) {
        // Results are delivered on the main thread; the caller owns the returned subscription and
        // must unsubscribe it.
        return this.dealStatusInteractor.getDealStatusUpdateSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    private void pushCartMetadata() {
        // Shipping is only sent when the session has an address, while country and currency codes
        // are always sent.
        if (session.getCurrentAddress() != null) {
            this.currentCartActor.addOrUpdateShippingFromCart(session.getCurrentAddress(), this.getCartToken());
        }
        this.currentCartActor.addOrUpdateCountryCodeAsync(session.getCurrentCountryCode(), this.getCartToken());
        this.currentCartActor.addOrUpdateCurrencyAsync(session.getCurrentCurrencyCode(), this.getCartToken());
    }

    public Observable<Void> patchMandatoryFields() {
        // Unlike pushCartMetadata, the session address is passed even when it is null.
        Observable<Void> addShippingObs = this.currentCartActor.addOrUpdateShippingFromCartObs(session.getCurrentAddress(), this.getCartToken());
        Observable<?> addCountryCodeObs = this.currentCartActor.addOrUpdateCountryCode(session.getCurrentCountryCode(), this.getCartToken());
        Observable<?> addCurrencyObs = this.currentCartActor.addOrUpdateCurrency(session.getCurrentCurrencyCode(), this.getCartToken());
        // zip emits once each of the three calls has emitted an item; if one completes without
        // emitting, the zipped stream completes with no item.
        return Observable.zip(addShippingObs, addCountryCodeObs, addCurrencyObs, CartManager::zipVoidResults);
    }

    private static Void zipVoidResults(Void shippingResult, Object countryCodeResult, Object currencyResult) {
        return null;
    }

    private void resetCurrentCart() {
        // Also clears the plain listeners, so screens registered through
        // addCartDataChangedListeners must register again after a restart; observers in
        // dataNotifier are kept.
        this.currentCartActor = null;
        this.cartDataChangedListeners.clear();
        this.unsubscribeCartData();
    }

    public CartType getCartType() {
        return session.getCurrentCartType();
    }

    public void addCartDataChangedListeners(@NonNull CartDataChangedListener listener) {
        // Duplicates are found by equals and ignored. A new listener gets the actor's current data
        // at once, which may be null before the cart has started.
        if (!this.cartDataChangedListeners.contains(listener)) {
            this.cartDataChangedListeners.add(listener);
            LogUtils.d(TAG, "[addCartDataChangedListeners] size: " + this.cartDataChangedListeners.size());
            listener.onCartDataChanged(getCartData());
        }
    }

    public void removeCartDataChangedListeners(@NonNull CartDataChangedListener listener) {
        this.cartDataChangedListeners.remove(listener);
        LogUtils.d(TAG, "[removeCartDataChangedListeners] size: " + this.cartDataChangedListeners.size());
    }

    public void registerCartDataChangedListeners(ObserverCartDataChangedListener listener, CartType cartType) {
        // java.util.Observable skips an observer that is already registered, yet this method still
        // sends the cached data for the given cart type at once, which may be null.
        this.dataNotifier.addObserver(listener);
        listener.onCartDataChanged((this.cartDataByType).get(cartType));
    }

    public void unregisterCartDataChangedListeners(ObserverCartDataChangedListener listener) {
        this.dataNotifier.deleteObserver(listener);
    }

    private void subscribeCartData(CartType cartType) {
        // An active subscription is kept, so a second onCartStarted without a reset does not open
        // a second stream.
        if (this.cartListenerSubscription != null && !this.cartListenerSubscription.isUnsubscribed()) {
            return;
        }
        Observable<CartData> validateObs = this.currentCartActor.fetchCartData();
        // The service type comes from the session's current cart type, not from the cartType
        // argument. Non-FOOD streams only deliver a snapshot once 800 ms pass with no newer one,
        // so a burst of edits arrives as its last snapshot.
        if (getCartType().getServiceType() != ServiceType.FOOD) {
            validateObs = validateObs.debounce(CartManager.DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS);
        }
        this.cartListenerSubscription = validateObs.compose(RxUtils.applyIoMainSchedulers()).subscribe(cartData -> this.onCartDataUpdated(cartType, cartData), CartManager::logCartError);
    }

    private void onCartDataUpdated(CartType cartType, CartData cartData) {
        LogUtils.d(TAG, "cartListenerSubscription.onNext");
        // Must run before the put below, because it reads the previous snapshot for this cart
        // type.
        this.copyPromoCode(cartData, this.cartDataByType.get(cartType));
        this.dealStatusInteractor.onCartDataChanged(cartData);
        this.cartDataByType.put(cartType, cartData);
        for (CartDataChangedListener listener : this.cartDataChangedListeners) {
            listener.onCartDataChanged(cartData);
        }
        // Runs after the put, since observers look up the snapshot in cartDataByType instead of
        // receiving it.
        this.dataNotifier.notifyCartType(cartType);
    }

    private static void logCartError(Throwable error) {
        LogUtils.e(TAG, error);
    }

    private void copyPromoCode(CartData newData, CartData oldData) {
        // When no entry exists for the cart type (for example after clearCache) there is no promo
        // code to carry over.
        if (oldData == null) return;
        // The old value is copied even when it is null, so a promo code set by setCoupon or
        // cleared by removeCouponFromCart survives every new snapshot.
        newData.setPromoCode(oldData.getPromoCode());
    }

    private void unsubscribeCartData() {
        // Leaves the field set; the isUnsubscribed check in subscribeCartData is what allows the
        // next subscription.
        if (this.cartListenerSubscription != null) this.cartListenerSubscription.unsubscribe();
    }

    public float getConciergeFee() {
        return this.getCurrentCartData() == null ? 0f : this.getCurrentCartData().getConciergeFee();
    }

    public BrandCartData getFirstBrandCart() {
        return this.getCurrentCartData() == null ? null : this.getCurrentCartData().getFirstBrandCart();
    }

    public BrandCartData getFirstBrandCart(CartType cartType) {
        return this.cartDataByType.get(cartType) == null ? null : this.cartDataByType.get(cartType).getFirstBrandCart();
    }

    public ArrayList<CartItem> getSortedCartItemsFromSingleBrand(CartUtils.Sort sortBy) {
        // Returns null, not an empty list, when there is no brand cart or it has no item map.
        return this.getFirstBrandCart() == null || this.getFirstBrandCart().getItems() == null ? null :
                CartUtils.getSortedCartItemList(this.getFirstBrandCart().getItems(), sortBy);
    }

    public ArrayList<CartItem> getSortedCartItemsFromSingleBrand(CartUtils.Sort sortBy, BrandCartData brandCartData) {
        return brandCartData == null || brandCartData.getItems() == null ? null :
                CartUtils.getSortedCartItemList(brandCartData.getItems(), sortBy);
    }

    public Coupon getCoupon() {
        return this.getCurrentCartData() == null ? null : this.getCurrentCartData().getCoupon();
    }

    public Address getShippingAddress() {
        return this.getCurrentCartData() == null ? null : this.getCurrentCartData().getShippingAddress();
    }

    public float getGrandTotal() {
        // Membership status from the session is passed in, so the total depends on whether the
        // user is a member.
        return this.getCurrentCartData() == null ? 0f : this.getCurrentCartData().getGrandTotal(session.isDornemexMember());
    }

    public float getLocalTotalPrice(boolean showMo) {
        return this.getCurrentCartData() == null ? 0f : this.getCurrentCartData().getLocalTotalPrice(showMo);
    }

    public HashMap<Integer, Float> getBrandIdAndTotalPrice() {
        return this.getCurrentCartData() == null ? null : this.getCurrentCartData().getBrandIdAndTotalPrice();
    }

    public BrandCartData getBrandCartData(String storeId) {
        return this.getCurrentCartData() == null ? null : this.getCurrentCartData().getBrandCartData(storeId);
    }

    public int getBrandCartsSize() {
        return this.getCurrentCartData() == null ? 0 : this.getCurrentCartData().getBrandCartsSize();
    }

    public boolean hasAlcoholAndNotAgreed() {
        return this.getCurrentCartData() != null && this.getCurrentCartData().hasAlcoholAndNotAgreed();
    }

    public int getValidItemCount() {
        return this.getCurrentCartData() == null ? 0 : this.getCurrentCartData().getValidItemCount();
    }

    public boolean isEmpty() {
        // Empty when there is no cached data, no brand cart, or brand carts holding zero items in
        // total.
        return this.getCurrentCartData() == null || this.getCurrentCartData().getBrandCartsSize() == 0
                || this.getCurrentCartData().getTotalItemsCount() == 0;
    }

    public boolean hasUnavailableItems() {
        // Example: 5 items with 4 valid gives true; with every item valid, the loop below can
        // still return true if an item in the first brand cart has unavailable add-ons.
        boolean ret = this.getCurrentCartData() != null
                && this.getCurrentCartData().getValidItemCount() != this.getCurrentCartData().getTotalItemsCount();
        if (this.getCurrentCartData() != null && this.getCurrentCartData().getFirstBrandCart() != null
                && this.getCurrentCartData().getFirstBrandCart().getItems() != null) {
            for (CartItem item : this.getCurrentCartData().getFirstBrandCart().getItems().values()) {
                // Only the first brand cart is checked for add-ons; one match is enough, so the
                // loop stops there.
                if (item.hasUnavailableAddOnItems()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /*
    Sums the quantities of all items with the given product id in the first brand cart.
     */
    public int getTotalQuantity(@NonNull String productId) {
        CartData cartData = getCurrentCartData();
        if (cartData == null || getCurrentCartData().getFirstBrandCart() == null
                || getCurrentCartData().getFirstBrandCart().getItemsAsList() == null) {
            return 0;
        }
        List<CartItem> items = getCurrentCartData().getFirstBrandCart().getItemsAsList();
        int totalQuantity = 0;
        for (CartItem item : items) {
            // Several lines can share a product id, so their quantities add up: lines with
            // quantities 2 and 3 give 5.
            if (item.getProductId().equals(productId)) {
                totalQuantity += item.getQuantity();
            }
        }
        return totalQuantity;
    }

    public int getTotalItemsQuantity() {
        return this.getCurrentCartData() == null ? 0 : this.getCurrentCartData().getTotalItemsQuantity();
    }

    public boolean hasOtherBrandAlready(String storeId) {
        // True only when the cart holds exactly one brand cart and it is not for storeId; with
        // zero or two or more brand carts it is false.
        return this.getCurrentCartData() != null && this.getCurrentCartData().getBrandCartsSize() == 1
                && this.getCurrentCartData().getBrandCartData(storeId) == null;
    }

    public void addOrUpdateShippingFromCart(@NonNull Address address) {
        this.currentCartActor.addOrUpdateShippingFromCart(address, this.getCartToken());
    }

    public List<Integer> getCartStoreIds() {
        List<Integer> storeIds = new ArrayList<>();
        // Returns an empty list rather than null when there is no cached data or no brand carts.
        CartData cartData = cartDataByType.get(session.getCurrentCartType());
        if (cartData == null || cartData.getBrandCarts().isEmpty()) {
            return storeIds;
        }
        for (BrandCartData brandCart : cartData.getBrandCarts().values()) {
            storeIds.add(brandCart.getStoreIdWithInteger());
        }
        return storeIds;
    }

    public void clearCache() {
        // Clears the per-type cache and both actors' caches, not only the current actor's, so
        // later reads return defaults until new snapshots arrive.
        this.cartDataByType.clear();
        this.remoteCartActor.clearCache();
        this.localCartActor.clearCache();
    }

    public Observable<Pair<CartType, CartData>> getCartPairObs(CartType cartType) {
        if (session.getCurrentCartType() == null) return Observable.just(null);
        // For this actor type the stream emits null unless the requested type is the session's
        // current one and a service cart token exists; the other actor type has no such check.
        if (this.currentCartActor instanceof CartActorImpl) {
            if (session.getCurrentCartType() != cartType || TextUtils.isEmpty(session.getServiceCartToken())) { // Current cart type is not the requested one or cart token is empty
                return Observable.just(null);
            }
            return this.currentCartActor.getCartByServiceType(cartType.getServiceType()).flatMap(cartData -> toCartPairAsync(cartType, cartData));
        } else {
            return this.currentCartActor.getCartByServiceType(cartType.getServiceType()).flatMap(cartData -> toCartPair(cartType, cartData));
        }
    }

    /**
     * Builds the same single-pair stream as toCartPair; the two differ only in which branch of
     * getCartPairObs uses them.
     */
    private static Observable<Pair<CartType, CartData>> toCartPairAsync(CartType cartType, CartData cartData) {
        return Observable.just(new Pair<>(cartType, cartData));
    }

    private static Observable<Pair<CartType, CartData>> toCartPair(CartType cartType, CartData cartData) {
        return Observable.just(new Pair<>(cartType, cartData));
    }

    public Observable<Void> clearCart() {
        // With no cart type it emits a single null instead of calling the actor.
        if (session.getCurrentCartType() == null) return Observable.just(null);
        return this.currentCartActor.clearCart(this.getCartToken());
    }

    /**
     * Clears the cart, passing the given shipping address on to the current cart actor.
     *
     * @param shippingAddress the user's selected shipping address
     * @return observable
     */
    public Observable<Void> clearCart(Address shippingAddress) {
        if (session.getCurrentCartType() == null) return Observable.just(null);
        return this.currentCartActor.clearCart(this.getCartToken(), shippingAddress);
    }

    public void setCoupon(@NonNull Coupon coupon) {
        if (this.cartDataByType.get(getCartType()) != null) {
            // Sets a fixed promo-code marker in the cached snapshot before sending the coupon;
            // copyPromoCode carries the marker onto every later snapshot.
            this.cartDataByType.get(getCartType()).setPromoCode("coupon_from_wallet");
        }
        this.currentCartActor.setCouponToCart(coupon, this.getCartToken());
    }

    public void setCouponError(String couponError) {
        if (this.getCurrentCartData() != null) {
            this.getCurrentCartData().setCouponError(couponError);
        }
    }

    public void removeCouponFromCart() {
        if (this.cartDataByType.get(getCartType()) != null) {
            // Clearing the cached promo code also stops copyPromoCode from bringing the old code
            // back on later snapshots.
            this.cartDataByType.get(getCartType()).setPromoCode(null);
        }
        this.currentCartActor.removeCouponFromCart(this.getCartToken());
    }

    public Observable<Void> removeProductItemFromCart(BrandCartData brandCartData, @NonNull String productId) {
        return this.currentCartActor.removeProductItemFromCart(this.getCartToken(), brandCartData, productId);
    }

    public Observable<Void> removeProductItemFromCartWithCustomKey(BrandCartData brandCartData, @NonNull String productId) {
        return this.currentCartActor.removeProductItemFromCartWithCustomKey(this.getCartToken(), brandCartData, productId);
    }

    public Observable<Void> addOrUpdateBrandCartFromCartObs(@NonNull BrandCartData brandCartData) {
        return this.currentCartActor.addOrUpdateBrandCartFromCartObs(brandCartData, this.getCartToken());
    }

    public void addOrUpdateAcceptedAlcoholAgreementInCart(boolean isAccepted) {
        // Updates the cached snapshot first so hasAlcoholAndNotAgreed changes at once; it requires
        // cached data for the current cart type.
        this.getCurrentCartData().setAcceptedAlcoholAgreement(isAccepted);
        this.currentCartActor.addOrUpdateAcceptedAlcoholAgreementInCart(isAccepted, this.getCartToken());
    }

    public void addOrUpdateDeliveryTimingAsync(BrandCartDeliveryTiming timing, String storeId) {
        this.currentCartActor.addOrUpdateDeliveryTimingAsync(timing, storeId, this.getCartToken());
    }

    public Observable<Void> addOrUpdateDeliveryTiming(BrandCartDeliveryTiming timing, String storeId) {
        return this.currentCartActor.addOrUpdateDeliveryTiming(timing, storeId, this.getCartToken());
    }

    public Observable<Void> removeDeliveryTiming(String storeId) {
        return this.currentCartActor.removeDeliveryTiming(storeId, this.getCartToken());
    }

    public void setDeliveryOption(DeliveryOption deliveryOption, String storeId) {
        ShippingMode mode = deliveryOption.getShippingMode();
        // The shipping mode is sent first and only when the option has one; a missing mode leaves
        // the cart's current mode as it is.
        if (mode != null) currentCartActor.addOrUpdateShippingMode(mode.getModeTitle(), storeId, this.getCartToken());
        // An ASAP option removes any stored timing, with the result only logged; otherwise a
        // timing is stored if the option has one, and if it has neither, only the mode changes.
        if (deliveryOption.isASAP()) {
            this.removeDeliveryTiming(storeId).subscribe(CartManager::onDeliveryTimingRemoved, CartManager::onDeliveryTimingError);
        } else if (deliveryOption.getDeliveryTiming() != null) {
            this.addOrUpdateDeliveryTimingAsync(deliveryOption.getDeliveryTiming(), storeId);
        }
    }

    private static void onDeliveryTimingRemoved(Void result) {
        LogUtils.d(TAG, "remove delivery timing successfully");
    }

    private static void onDeliveryTimingError(Throwable error) {
        LogUtils.e(TAG, "remove delivery timing error", error);
    }

    public void addOrUpdatePickupTimingFromBrandCart(BrandCartDeliveryTiming timing, String storeId) {
        this.currentCartActor.addOrUpdatePickupTiming(timing, storeId, this.getCartToken());
    }

    public Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap() {
        return this.currentCartActor.fetchReplacementMap(getCartToken());
    }

    public Observable<Void> updateReplacement(CustomerReplacementCartItem customerReplacementCartItem) {
        return this.currentCartActor.updateReplacement(getCartToken(), customerReplacementCartItem);
    }

    public Observable<Void> removeReplacement(CustomerReplacementCartItem customerReplacementCartItem) {
        return this.currentCartActor.removeReplacement(getCartToken(), customerReplacementCartItem);
    }

    public void addOrUpdateContactPhoneNumberInCart(String contactPhoneNumber) {
        this.currentCartActor.addOrUpdateContactPhoneNumberInCart(contactPhoneNumber, this.getCartToken());
    }

    public void addOrUpdateCustomerNotesInCart(String customerNotes) {
        this.currentCartActor.addOrUpdateCustomerNotesInCart(customerNotes, this.getCartToken());
    }

    public void addOrUpdateSharedCartStatus(@NonNull SharedCartStatus sharedCartStatus) {
        this.currentCartActor.addOrUpdateSharedCartStatus(sharedCartStatus, this.getCartToken());
    }

    public void updateDeliveryInfoForSharedCart(@NonNull SharedCartStatus sharedCartStatus, BrandCartDeliveryTiming brandCartDeliveryTiming) {
        sharedCartStatus.setDelivery(brandCartDeliveryTiming);
        this.addOrUpdateSharedCartStatus(sharedCartStatus);
    }

    public void removeSharedCartStatus() {
        this.currentCartActor.removeSharedCartStatus(getCartToken());
    }

    public void addOrUpdateLock(boolean isOwnerLocked) {
        this.currentCartActor.addOrUpdateLock(isOwnerLocked, this.getCartToken());
    }

    public void removeLock() {
        String cartToken = getCartToken();
        // With the remote actor a null token stops the call and is logged remotely; the local
        // actor is still called with a null token.
        if (currentCartActor == remoteCartActor && cartToken == null) {
            RemoteLogger.getInstance().logError("invalid_data", "[removeLock] cartToken is null", new IllegalArgumentException());
            return;
        }
        this.currentCartActor.removeLock(cartToken);
    }

    public Observable<Void> removeBrandCartData(String storeId) {
        // An empty store id or an empty cart emits a single null and never calls the actor.
        if (TextUtils.isEmpty(storeId) || isEmpty()) {
            return Observable.just(null);
        } else {
            return this.currentCartActor.removeBrandFromCart(storeId, this.getCartToken());
        }
    }

    public Observable<Void> removeAllLocalBrandCartDataByServiceType(ServiceType serviceType) {
        // Always goes to the local actor, whichever actor is current.
        return this.localCartActor.removeAllBrandCarts(serviceType);
    }

    public Observable<Void> removeAllBrandCarts() {
        if (this.isEmpty()) {
            return Observable.just(null);
        } else {
            return this.currentCartActor.removeAllBrandCarts(this.getCartToken());
        }
    }

    public void setCartData(CartData cartData) {
        // Caches under the session's current cart type and hands the data to the actor, but
        // notifies no listener.
        this.cartDataByType.put(session.getCurrentCartType(), cartData);
        this.currentCartActor.setCartData(cartData);
    }

    public boolean isCartEmpty(CartType cartType) {
        // A null actor means no cart has started, which counts as empty.
        if (this.currentCartActor == null) return true;
        // The remote actor is answered from the per-type cache, while the local actor is asked
        // directly; any other actor counts as empty.
        if (this.currentCartActor == remoteCartActor) {
            return cartDataByType.isEmpty() || cartDataByType.get(cartType) == null
                    || cartDataByType.get(cartType).getBrandCarts() == null
                    || cartDataByType.get(cartType).getBrandCarts().isEmpty();
        } else if (this.currentCartActor == localCartActor) {
            return this.currentCartActor.isCartEmpty(cartType);
        }
        return true;
    }

    private String getCartToken() {
        // The session's service cart token, passed with every actor write and read that takes one.
        return session.getServiceCartToken();
    }

    @Override
    public String toString() {
        return "CartManager{" +
                "remoteCartActor=" + remoteCartActor +
                ", localCartActor=" + localCartActor +
                ", currentCartActor=" + currentCartActor +
                ", cartDataChangedListeners=" + cartDataChangedListeners +
                ", cartListenerSubscription=" + cartListenerSubscription +
                ", cartData=" + getCurrentCartData() +
                ", session=" + session +
                '}';
    }

    /**
     * A shorter string than toString: it leaves out the subscription, the cart data and the
     * session.
     */
    public String toFabric() {
        return "CartManager{" +
                "remoteCartActor=" + remoteCartActor +
                ", localCartActor=" + localCartActor +
                ", currentCartActor=" + currentCartActor +
                ", cartDataChangedListeners=" + cartDataChangedListeners +
                '}';
    }

    private CartData getCurrentCartData() {
        return cartDataByType.get(session.getCurrentCartType());
    }

    public CartData getCartData(CartType cartType) {
        return cartDataByType.get(cartType);
    }

    public Map<String, Integer> getCartIndicator() {
        // Rebuilt on every call and returned as the same map instance, so a map returned earlier
        // changes too. Example: cached types with quantities 3 and 1 give two entries, 3 and 1,
        // keyed by their service type values; types sharing a service type value overwrite each
        // other.
        this.cartIndicator.clear();
        Set<Map.Entry<CartType, CartData>> entrySet = cartDataByType.entrySet();
        for (Map.Entry<CartType, CartData> entry : entrySet) {
            this.cartIndicator.put(entry.getKey().getServiceType().getValue(), entry.getValue().getTotalItemsQuantity());
        }
        return this.cartIndicator;
    }

    public interface CartDataChangedListener {
        void onCartDataChanged(CartData cartData);
    }

    /**
     * Receives only the cart type from CartDataNotifier and looks up the snapshot itself in the
     * static cache, so it only ever sees the latest cached data.
     */
    public abstract static class ObserverCartDataChangedListener implements Observer {

        @Override
        public void update(java.util.Observable o, Object arg) {
            // Ignores any argument that is not a CartType, and any type other than the listener's
            // own.
            if (arg instanceof CartType) {
                if (this.getCartType() == (CartType) arg) {
                    onCartDataChanged(cartDataByType.get(arg));
                }
            }
        }

        abstract public void onCartDataChanged(CartData cartData);

        abstract public CartType getCartType();
    }

    /**
     * Inner subclass with a private constructor, so only the dataNotifier field creates it.
     */
    class CartDataNotifier extends java.util.Observable {

        private CartDataNotifier() {
        }

        public void notifyCartType(CartType cartType) {
            // java.util.Observable only notifies observers while the changed flag is set, so
            // without this call notifyObservers would send nothing.
            this.setChanged();
            this.notifyObservers(cartType);
        }
    }
}
