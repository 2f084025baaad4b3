/*
 * Keeps one live connection to a cart in the backend and fans its updates out to the app, and
 * forwards every cart edit to CartService. start decides whether to authenticate anew
 * (resetFirebaseAuth then initListeners) or to check the existing connection first (connectCart);
 * either way initListeners registers the update, token-change and state listeners, and
 * cartUpdatedListener pushes each update into the two subjects. The int state field moves through
 * the STATE_ constants as this happens and is read by isStarted. Edit methods come in pairs: void
 * ones subscribe with resultObserver, which only logs, and Observable ones return the service call
 * unchanged.
 */
package com.dornemex.core.network.actor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.firebase.client.AuthData;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ReplacementPreferenceEnum;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Company;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreateCartTokenResponse;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.FirebaseService;
import com.dornemex.core.service.UserService;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class CartActorImpl implements CartActor {
    private static final String TAG = "CartActorImpl";

    /**
     * Connection states: STARTING and CONNECTING are set while connecting, and only an incoming
     * cart update sets STARTED; a listener error sets NOT_STARTED again.
     */
    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_CONNECTING = 3;

    /**
     * Not guarded by a lock; written from start, the connect helpers, changeCart and the update
     * listener.
     */
    private int state;
    private final CartService cartService;
    private final BaseSession session;
    private final UserService userService;
    private final FirebaseService firebaseService;

    /**
     * Holds the last cart data ever received; it is never replaced or errored, so validate can
     * tell whether any data has arrived since construction.
     */
    private final BehaviorSubject<CartData> cartDataSubject = BehaviorSubject.create();
    /**
     * Stream handed to callers; start replaces it with a fresh subject, so subscribers to an
     * earlier stream stop receiving updates, and after a listener error this subject is terminated
     * until start runs again.
     */
    private BehaviorSubject<CartData> cartDataStream = BehaviorSubject.create();

    public CartActorImpl(CartService cartService, BaseSession session, UserService userService, FirebaseService firebaseService) {
        state = STATE_NOT_STARTED;
        this.cartService = cartService;
        this.session = session;
        this.userService = userService;
        this.firebaseService = firebaseService;
    }

    /**
     * Shared observer for the fire-and-forget edits: failures are only logged, so callers of the
     * void methods never learn that a write failed.
     */
    private final Observer<Void> resultObserver = new Observer<Void>() {
        @Override
        public void onCompleted() {
            LogUtils.d(TAG, "onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e(TAG, "an error occurred", e);
        }

        @Override
        public void onNext(Void aVoid) {
            LogUtils.d(TAG, "onNext");
        }
    };

    /**
     * When the service reports a new cart token, listening moves to that token by running
     * initListeners again.
     */
    private final CartService.CartTokenChangedListener cartTokenListener = new CartService.CartTokenChangedListener() {
        @Override
        public void onCartTokenChanged(String oldToken, String newToken) {
            LogUtils.d(TAG, "Changing cart token, old: " + oldToken + " new: " + newToken);
            // This subscription stays open and logs every later update of the current stream, not
            // just the first.
            initListeners(newToken).subscribe(new Observer<CartData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "changeCart error occurred", e);
                }

                @Override
                public void onNext(CartData cartData) {
                    LogUtils.i(TAG, "cart token changed successfully with new cart data " + cartData);
                }
            });
        }
    };

    /**
     * An illegal cart state is only logged; nothing else reacts to it here.
     */
    private final CartService.CartStateListener cartStateListener = new CartService.CartStateListener() {

        @Override
        public void onIllegalState() {
            LogUtils.e(TAG, "Illegal state error occurred.. Broadcasting the event..");
        }

    };

    /**
     * Token passed to the last initListeners call; needsNewCart compares the session token with
     * it.
     */
    private String listeningCartToken;

    /**
     * Receives every update for the listened cart and is the only place the subjects get new
     * values.
     */
    private final CartService.CartUpdatedListener cartUpdatedListener = new CartService.CartUpdatedListener() {
        @Override
        public void onCartUpdated(final CartData cartData) {
            LogUtils.d(TAG, "Cart update retrieved: " + cartData);
            LogUtils.d(TAG, "Current listening cart:  " + listeningCartToken + "Session cart: " + session.getServiceCartToken());
            CartData dataToPush = cartData;
            // A null update is turned into an empty CartData so subscribers always get a non-null
            // value.
            if (dataToPush == null) {
                dataToPush = new CartData();
            }
            cartDataSubject.onNext(dataToPush);
            cartDataStream.onNext(dataToPush);
            // State becomes STARTED only after real data arrives, not when listening begins.
            state = STATE_STARTED;

        }

        @Override
        public void onError(final HBError error) {
            // After this error the stream is terminated, so later onNext calls reach no subscriber
            // until start creates a new stream.
            state = STATE_NOT_STARTED;
            LogUtils.d(TAG, "CartActor unregistered");
            cartDataStream.onError(new Throwable(String.valueOf(error)));
        }
    };

    /**
     * Logs the outcome of the refresh started by validate; its result is not used otherwise.
     */
    private final Observer<CartData> cartRefreshObserver = new Observer<CartData>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(final Throwable e) {
            LogUtils.e(TAG, "cart refresh experienced an error", e);
        }

        @Override
        public void onNext(final CartData cartData) {
            LogUtils.d(TAG, "cart refresh/validation activated successfully");
        }
    };

    /**
     * The stream is replaced before either branch, so the first() taken by the connect helpers
     * waits for a new update instead of replaying an old value.
     */
    @Override
    public Observable<CartData> start(CartType cartType) {
        state = STATE_STARTING;
        cartDataStream = BehaviorSubject.create();
        // A new connection is made when the session has no cart token or when its token differs
        // from the one being listened to; otherwise the current connection is checked first.
        if (needsNewCart()) {
            LogUtils.i(TAG, "cart token does not exists establishing new connection");
            return establishNewConnection();
        }
        // Used only for the log line; connectCart looks the token up again itself.
        final String token = session.getServiceCartToken(cartType.getServiceType());
        LogUtils.i(TAG, "cart token exists, reconnecting to cart.. " + token);
        return connectCart(cartType);
     }

    @Override
    public CartData getCartData() {
        return cartDataStream.getValue();
    }

    @Override
    public Observable<CartData> fetchCartData() {
        return cartDataStream;
    }

    private boolean pendingFlag = false;


    /**
     * Starts listening to the given cart token and its updates.
     *
     * @param cartUid cart uid
     * @return cart data stream
     */
    private Observable<CartData> initListeners(final String cartUid) {
        // Each call registers all three listeners again and points update listening at cartUid;
        // the returned stream is the shared one, not one bound to this token.
        listeningCartToken = cartUid;
        LogUtils.i(TAG, "cartActor called initListeners() for token: " + listeningCartToken);
        cartService.listenToCartTokenChanges(cartTokenListener);
        cartService.listenToCartStateChanges(cartStateListener);
        cartService.listenToCartUpdates(listeningCartToken, cartUpdatedListener);
        return cartDataStream;
    }

    /**
     * Here the cart token is the uid of the new authentication, not a value read from the session.
     */
    private Observable<CartData> establishNewConnection() {
        state = STATE_STARTING;
        return resetFirebaseAuth()
                .flatMap(new Func1<AuthData, Observable<CartData>>() {
                    @Override
                    public Observable<CartData> call(final AuthData authData) {

                        // first() makes the result emit the first update and then complete,
                        // leaving the listeners registered.
                        return initListeners(authData.getUid()).first();
                    }
                });
    }

    /**
     * When the connection is alive the session token for the cart's service type is reused;
     * otherwise authentication is reset and the new uid becomes the token, as in
     * establishNewConnection.
     */
    private Observable<CartData> connectCart(final CartType cartType) {
        state = STATE_CONNECTING;
        LogUtils.i(TAG, "checking cart connection..");
        return cartService.checkConnection()
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(final Boolean isConnected) {
                        if (isConnected) {
                            LogUtils.i(TAG, "cart connection OK");
                            return Observable.just(session.getServiceCartToken(cartType.getServiceType()));
                        }
                        LogUtils.i(TAG, "cart is not connected, resetting connection..");
                        return resetFirebaseAuth().map(new Func1<AuthData, String>() {
                            @Override
                            public String call(final AuthData authData) {
                                LogUtils.i(TAG, "reset and authenticated successfully..");
                                return authData.getUid();
                            }
                        });
                    }
                }).flatMap(new Func1<String, Observable<? extends CartData>>() {
                    @Override
                    public Observable<? extends CartData> call(final String token) {
                        LogUtils.i(TAG, "received new cart token: " + token);
                        // As in establishNewConnection, only the first update is emitted to the
                        // caller of start.
                        return initListeners(token).first();
                    }
                });
    }

    /**
     * Example: session token "A" and listening token "A" gives false; session "B" with listening
     * "A", or an empty session token, gives true. It reads the session token without a service
     * type, while start's reconnect branch uses the type of cartType.
     */
    private boolean needsNewCart() {
        return TextUtils.isEmpty(session.getServiceCartToken()) || !session.getServiceCartToken().equals(listeningCartToken);
    }

    /**
     * Order matters: the cart listener is removed, then stored auths are reset, then the cart is
     * authenticated; each step starts only after the previous one emits.
     */
    private Observable<AuthData> resetFirebaseAuth() {
        LogUtils.d(TAG, "resetting firebase auth..");
        return cartService.removeCartListener().flatMap(this::resetFirebaseAuths)
                .flatMap(this::authenticateCart);
    }

    private Observable<Void> resetFirebaseAuths(final Void v) {
        return firebaseService.resetFirebaseAuths();
    }

    private Observable<AuthData> authenticateCart(final Void v) {
        LogUtils.d(TAG, "reset successfully, authenticating the cart..");
        return cartService.authenticate();
    }

    /**
     * The refresh is started only if at least one cart update has ever been received; its outcome
     * reaches only cartRefreshObserver.
     */
    @Override
    public void validate() {
        if (!session.isLoggedIn()) {
            return;
        }
        if (hasCartData(cartDataSubject)) {
            final CartData cartData = cartDataSubject.getValue();
            // Uses the session's token and address, not listeningCartToken, and maps the result
            // back to the data captured just before.
            cartService.refreshObs(session.getServiceCartToken(), session.getCurrentAddress()).map(new Func1<Void, CartData>() {
                @Override
                public CartData call(final Void aVoid) {
                    return cartData;
                }
            })
                    .subscribe(cartRefreshObserver);
        }
    }

    /**
     * Removes the cart listener without waiting for or handling the result.
     */
    @Override
    public void stop() {
        cartService.removeCartListener().subscribe();
    }

    /**
     * True only after an update has arrived following the last connect attempt.
     */
    @Override
    public boolean isStarted() {
        return state == STATE_STARTED;
    }

    @Override
    public boolean isCartEmpty(final CartType cartType) {
        return true;
    }

    /**
     * Synchronized so concurrent callers change listening one at a time.
     */
    @Override
    public synchronized Observable<Void> changeCart(String cartUid, String cartSessionToken) {
        // The new cart must belong to the identity already authenticated; renew ensures this by
        // authenticating just before calling here.
        Preconditions.checkArgument(cartUid.equals(firebaseService.getAuth().getUid()), "firebaseService must already be authenticated before changing the cart");
        state = STATE_CONNECTING;

        // No first() here, so the result emits once for every later cart update instead of
        // completing.
        return initListeners(cartUid).map(voidMapper());
    }

    /**
     * Runs prepareCartToken, then authenticates with the session's custom access token, then
     * listens to the cart of the resulting uid; each step waits for the previous one's emission.
     */
    @Override
    public Observable<Void> renew() {
        return prepareCartToken()
                .flatMap(new Func1<Void, Observable<AuthData>>() {
                    @Override
                    public Observable<AuthData> call(final Void aVoid) {
                        return firebaseService.authFirebaseObs(session.getFirebaseCustomAccessToken());
                    }
                })
                // use result to change cart association
                .flatMap(new Func1<AuthData, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final AuthData authData) {
                        return changeCart(authData.getUid(), authData.getToken());
                    }
                });
    }

    /**
     * Emits a single null item when the backend call succeeds; the responses themselves are
     * discarded.
     */
    private Observable<Void> prepareCartToken() {
        // For groceries the user data is fetched and the cart comes from the user account; other
        // services create a cart token directly.
        if (session.getCurrentServiceType() == ServiceType.GROCERIES) {
            return userService.getUserDataObs(session.getAccessToken())
                    .flatMap(new Func1<UserResponse, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(final UserResponse userResponse) {
                            return Observable.just(null);
                        }
                    });
        }
        else {
            // The new cart carries only the session's country code, currency and current address.
            final CartData newCartData = new CartData();
            newCartData.setCountryCode(session.getCurrentCountryCode());
            newCartData.setCurrency(session.getCurrentCurrencyCode());
            newCartData.setShippingAddress(session.getCurrentAddress());
            return cartService.createCartTokenObs(session.getCurrentServiceType(), session.getCurrentCountryCode(), newCartData.generateFullJson(session.getCurrentServiceType()))
                    .flatMap(new Func1<CreateCartTokenResponse, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(final CreateCartTokenResponse createCartTokenResponse) {
                            return Observable.just(null);
                        }
                    });
        }
    }

    /**
     * Reads the stored cart first so its shipping address can survive the reset.
     */
    @Override
    public Observable<Void> clearCart(String cartToken) {
        // Null or empty token fails with an error observable before any backend call.
        if (TextUtils.isEmpty(cartToken)) {
            return Observable.error(new Throwable("cartToken should not be null!"));
        }
        return cartService.getCartDataObs(cartToken)
                .map(new Func1<CartData, CartData>() {
                    @Override
                    public CartData call(final CartData cartData) {
                        final CartData newCartData = new CartData();
                        // If the stored cart is missing, the override writes an empty cart with no
                        // address.
                        if (cartData != null) {
                            newCartData.setShippingAddress(cartData.getShippingAddress());
                        }
                        return newCartData;
                    }
                })
                .flatMap(new Func1<CartData, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final CartData cartData) {
                        return cartService.overrideCart(cartToken, cartData);
                    }
                });
    }

    /**
     * Clears the cart, keeping only the given shipping address.
     */
    @Override
    public Observable<Void> clearCart(String cartToken, Address address) {
        // Same token check as the one-argument overload; the stored cart is not read, so the given
        // address replaces any stored one.
        if (TextUtils.isEmpty(cartToken)) {
            return Observable.error(new Throwable("cartToken should not be null!"));
        }
        final CartData cartData = new CartData();
        cartData.setShippingAddress(address);
        return cartService.overrideCart(cartToken, cartData);
    }

    /**
     * Drops the cart data so an update stream can be exposed as Observable<Void>.
     */
    private Func1<CartData, Void> voidMapper() {
        return new Func1<CartData, Void>() {
            @Override
            public Void call(final CartData cartData) {
                return null;
            }
        };
    }

    /**
     * Null means no value has been pushed into the subject yet.
     */
    private boolean hasCartData(final BehaviorSubject<CartData> subject) {
        return subject.getValue() != null;
    }

    /**
     * Debug text built from the listening token, session, state number and current service type.
     */
    @Override
    public String dumpState() {
        return MoreObjects.toStringHelper(this)
                .add("currentListeningToken", listeningCartToken)
                .add("session", session)
                .add("state", state)
                .add("service", session.getCurrentServiceType())
                .toString();
    }

    @Override
    public void setCartData(final CartData cartData) {
        // do nothing, cart data is only set through cart update events
    }

    /**
     * One read of the cart for that service's session token, independent of the listened cart.
     */
    @Override
    public Observable<CartData> getCartByServiceType(ServiceType serviceType) {
        return cartService.getCartDataObs(session.getServiceCartToken(serviceType));
    }

    @Override
    public void updateCartItemStatusAndAmount(@NonNull CartItem cartItem) {

    }

    /**
     * Void edit methods subscribe here with resultObserver; their Observable twins return the same
     * service call for the caller to subscribe to.
     */
    @Override
    public void addOrUpdateShippingFromCart(@NonNull Address shippingAddress, @NonNull String cartToken) {
        cartService.addOrUpdateShippingFromCart(shippingAddress, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public Observable<Void> addOrUpdateShippingFromCartObs(@NonNull Address shippingAddress, @NonNull String cartToken) {
        return cartService.addOrUpdateShippingFromCart(shippingAddress, cartToken);
    }

    @Override
    public void addOrUpdateDeliveryTimingAsync(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String brandId, @NonNull String cartToken) {
        cartService.addOrUpdateDeliveryTimingFromBrandCart(deliveryTiming, brandId, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public Observable<Void> addOrUpdateDeliveryTiming(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String brandId, @NonNull String cartToken) {
        return cartService.addOrUpdateDeliveryTimingFromBrandCart(deliveryTiming, brandId, cartToken);
    }

    @Override
    public void addOrUpdateShippingMode(@NonNull String shippingMode, @NonNull String brandId, @NonNull String cartToken) {
        cartService.addOrUpdateShippingModeFromBrandCart(shippingMode, brandId, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void addOrUpdatePickupTiming(@NonNull BrandCartDeliveryTiming pickupTiming, @NonNull String brandId, @NonNull String cartToken) {
        cartService.addOrUpdatePickupTimingFromBrandCart(pickupTiming, brandId, cartToken)
                .subscribe(resultObserver);
    }

    /**
     * Returns the service call; the caller must subscribe for it to take effect.
     */
    @Override
    public Observable<Void> removeDeliveryTiming(@NonNull String brandId, @NonNull String cartToken) {
        return cartService.removeDeliveryTimingFromBrandCart(brandId, cartToken);
    }

    @Override
    public void addOrUpdateContactPhoneNumberInCart(@NonNull String contactNo, @NonNull String cartToken) {
        cartService.addOrUpdateContactPhoneNumberInCart(contactNo, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void addOrUpdateAcceptedAlcoholAgreementInCart(boolean isAccepted, @NonNull String cartToken) {
        cartService.addOrUpdateAcceptedAlcoholAgreementInCart(isAccepted, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void addOrUpdateCustomerNotesInCart(@NonNull String customerNotes, @NonNull String cartToken) {
        cartService.addOrUpdateCustomerNotesInCart(customerNotes, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void addOrUpdateCountryCodeAsync(@NonNull String countryCode, @NonNull String cartToken) {
        cartService.addOrUpdateCustomerCountryCodeInCart(countryCode, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public Observable<Void> addOrUpdateCountryCode(@NonNull String countryCode, @NonNull String cartToken) {
        return cartService.addOrUpdateCustomerCountryCodeInCart(countryCode, cartToken);
    }

    @Override
    public void addOrUpdateCurrencyAsync(@NonNull String currency, @NonNull String cartToken) {
        cartService.addOrUpdateCustomerCurrencyInCart(currency, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public Observable<Void> addOrUpdateCurrency(@NonNull String currency, @NonNull String cartToken) {
        return cartService.addOrUpdateCustomerCurrencyInCart(currency, cartToken);
    }

    @Override
    public void addOrUpdateSharedCartStatus(@NonNull SharedCartStatus sharedCartStatus, @NonNull String cartToken) {
        cartService.addOrUpdateSharedCartStatus(sharedCartStatus, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void removeSharedCartStatus(@NonNull String cartToken) {
        cartService.removeSharedCartStatus(cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void addOrUpdateLock(boolean isAllow, @NonNull String cartToken) {
        cartService.addOrUpdateLock(isAllow, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void removeLock(@NonNull String cartToken) {
        cartService.removeLock(cartToken)
                .subscribe(resultObserver);
    }

    /**
     * Clears the brand carts of the given token, which need not be the listened one.
     */
    @Override
    public Observable<Void> removeAllBrandCarts(@NonNull String cartToken) {
        return cartService.removeAllItemsFromCart(cartToken);
    }

    /**
     * Null brand cart emits a single null without any write.
     */
    @Override
    public Observable<Void> removeProductItemFromCart(@NonNull String cartToken, BrandCartData brandCartData, @NonNull String cartItemKey) {
        if (brandCartData == null) {
            return Observable.just(null);
        }

        // Example: 3 items, so one item is removed; 1 item whose key is found, so the whole brand
        // is removed; 1 item whose key is not found, so only that key is removed; 0 items, so the
        // brand is removed.
        if (brandCartData.getItemsCount() != 0
                && (brandCartData.getCartItem(cartItemKey) == null
                || brandCartData.getItemsCount() != 1)) {
            return cartService.removeProductItemFromCart(cartToken, brandCartData.getBrandId(), cartItemKey);
        }
        // reach here if the brand cart is empty or this is its last item
        return cartService.removeBrandFromCart(brandCartData.getBrandId(), cartToken)
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final Void aVoid) {
                        // After the brand goes, the replacement entry stored under this item key
                        // is removed as well.
                        final String cartReplacementItemsUrl = FirebaseUtils.getCartReplacementItemsUrl(cartToken, String.valueOf(cartItemKey));
                        return firebaseService.removeFirebaseData(cartReplacementItemsUrl);
                    }
                });
    }

    @Override
    public Observable<Void> removeProductItemFromCartWithCustomKey(@NonNull String cartToken, BrandCartData brandCartData, @NonNull String customKey) {
        if (brandCartData == null) {
            return Observable.just(null);
        }

        // Same decision as removeProductItemFromCart but matched by custom key, and the brand
        // removal leaves replacement data in place.
        if (brandCartData.getItemsCount() != 0
                && (brandCartData.getCartItemByKey(customKey) == null
                || brandCartData.getItemsCount() != 1)) {
            return cartService.removeProductItemFromCartWithCustomKey(cartToken, brandCartData.getBrandId(), customKey);
        }
        // reach here if the brand cart is empty or this is its last item
        return removeBrandFromCart(brandCartData.getBrandId(), cartToken);
    }

    @Override
    public Observable<Void> removeBrandFromCart(@NonNull String brandId, @NonNull String cartToken) {
        return cartService.removeBrandFromCart(brandId, cartToken);
    }

    /**
     * Resolves the token from the session for that service, so it works on carts other than the
     * listened one.
     */
    @Override
    public Observable<Void> removeAllBrandCarts(@NonNull ServiceType serviceType) {
        String cartToken = session.getServiceCartToken(serviceType);
        return cartService.removeAllItemsFromCart(cartToken);
    }

    /**
     * Fire-and-forget; errors are only logged through resultObserver.
     */
    @Override
    public void setCouponToCart(@NonNull Coupon coupon, @NonNull String cartToken) {
        cartService.setCouponToCart(coupon, cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void removeCouponFromCart(@NonNull String cartToken) {
        cartService.removeCouponFromCart(cartToken)
                .subscribe(resultObserver);
    }

    @Override
    public void setCartReplacementPreference(@NonNull ReplacementPreferenceEnum preferenceEnum, @NonNull String cartToken) {
        cartService.setCartReplacementPreference(preferenceEnum, cartToken)
                .subscribe(resultObserver);
    }

    /**
     * @param brandCart cart data
     * @param cartToken cartToken to interact
     */
    @Override
    public Observable<Void> addOrUpdateBrandCartFromCartObs(BrandCartData brandCart, @NonNull String cartToken) {
        // Example: a brand cart with 0 items emits one null and writes nothing, so an emptied
        // brand is not removed here.
        if (brandCart == null || brandCart.getItemsCount() == 0) {
            return Observable.just(null);
        }
        else {
            return cartService.addOrUpdateProductItemfromCart(brandCart, cartToken);
        }
    }

    @Override
    public Observable<Void> addOrUpdateCompanyFromCart(@NonNull Company company, @NonNull String cartToken) {
        return cartService.addOrUpdateCompanyFromCart(company, cartToken);
    }

    /**
     * @param brandCartDatasMap brandCartDatas map
     */
    @Override
    public Observable<Void> updateBrandCartFromCartObs(@NonNull HashMap<String, BrandCartData> brandCartDatasMap) {
        return Observable.empty();
    }

    /**
     * Replacement choices for the given cart, keyed as the service returns them.
     */
    @Override
    public Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap(@NonNull String cartToken) {
        return cartService.fetchReplacementMap(cartToken);
    }

    @Override
    public Observable<Void> updateReplacement(String cartToken, CustomerReplacementCartItem customerReplacementCartItem) {
        return cartService.updateReplacement(cartToken, customerReplacementCartItem);
    }

    /**
     * Delegates to the service; the subjects here keep their values.
     */
    @Override
    public void clearCache() {
        cartService.clearCache();
    }

    /**
     * Returns the service call; nothing happens until the caller subscribes.
     */
    @Override
    public Observable<Void> removeReplacement(String cartToken, CustomerReplacementCartItem customerReplacementCartItem) {
        return cartService.removeReplacement(cartToken, customerReplacementCartItem);
    }
}
