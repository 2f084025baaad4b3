/*
 * Keeps a customer's shopping cart in a Firebase tree keyed by a cart token, and reaches the
 * backend over HTTP to create tokens, refresh carts and fetch recommendations. Most writes build a
 * node URL with FirebaseUtils and hand it to FirebaseService as a cold Observable. Reads go
 * through fetchCurrentCart or a live CartDataChangedListener, and both overwrite the shared
 * cartData cache that getCartData serves. listenToCartUpdates, removeCartListener and
 * changeCartToken share cartListenersByPath and the session's cart token, so one live listener is
 * detached before the next is attached. Callback-style methods are wrapped into Observables by the
 * *Obs variants.
 */
package com.dornemex.core.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.dornemex.core.data.enums.ReplacementPreferenceEnum;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.Company;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreateCartTokenResponse;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CartRecommendationRequest;
import com.dornemex.core.network.request.CreateCartTokenRequest;
import com.dornemex.core.network.request.FoodCartRecommendationRequest;
import com.dornemex.core.network.request.RefreshCartRequest;
import com.dornemex.core.network.request.RefreshLocalCartRequest;
import com.dornemex.core.network.response.StoreRecommendation;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CartServiceImpl extends BaseServiceImpl implements CartService {
    public static final String TAG = CartService.class.getSimpleName();

    /**
     * Last cart decoded from Firebase, written by every single read and every live update whatever
     * the token. Cleared by clearCache.
     */
    CartData cartData;
    UserService userService;
    AuthService authService;

    FirebaseService firebaseService;

    /**
     * Subscription of the most recent listenToCartUpdates chain; it is unsubscribed before a new
     * chain starts.
     */
    Subscription cartUpdatesSubscription;

    /**
     * Only one state listener is held; a later listenToCartStateChanges call replaces the earlier
     * one.
     */
    CartStateListener cartStateListener;

    /**
     * When a state listener is set, only CartService.IllegalStateException reaches it and other
     * errors are dropped. When none is set, every error is just logged.
     */
    FirebaseService.FirebaseErrorListener firebaseErrorListener = new FirebaseService.FirebaseErrorListener() {
        @Override
        public void onError(Throwable throwable) {
            if (cartStateListener != null) {
                if (throwable instanceof CartService.IllegalStateException) {
                    cartStateListener.onIllegalState();
                }
            } else {
                LogUtils.e(TAG, "An unhandled error occurred", throwable);
            }
        }
    };

    /**
     * Live cart listeners keyed by Firebase path without its leading slash, filled in
     * listenToCartUpdates and emptied in removeCartListenerForPath.
     */
    private HashMap<String, ValueEventListener> cartListenersByPath = new HashMap<>();

    public CartServiceImpl(NetworkServiceBase networkService, BaseSession baseSession, FirebaseService firebaseService, UserService userService, AuthService authService) {
        super(networkService, baseSession);
        this.firebaseService = firebaseService;
        this.userService = userService;
        this.authService = authService;
        // Registers for Firebase errors once, at construction, so state errors are routed for the
        // service's whole life.
        firebaseService.listenToFirebaseErrors(firebaseErrorListener);
    }

    @Override
    public void getCartData(@NonNull String cartToken, @NonNull final Callback<CartData> callback) {
        // An empty or null token fails here with IllegalArgumentException before any lookup.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(cartToken));

        // use cached object if the query is for the same cartToken
        if (cartToken.equals(session.getServiceCartToken()) && cartData != null) {
            callback.onSuccess(cartData);
            return;
        }
        fetchCurrentCart(cartToken, callback);
    }

    /**
     * One-shot read: getChild emits a reference, doOnNext attaches a single-value listener, and
     * the result arrives later through the callback rather than the Observer. The Observer only
     * forwards failures to obtain the reference.
     */
    @Override
    public void fetchCurrentCart(@NonNull String cartToken, @NonNull final Callback<CartData> callback) {
        String url = FirebaseUtils.getCustomerCartUrl(cartToken);
        firebaseService.getChild(url)
                .doOnNext(new Action1<Firebase>() {
                    @Override
                    public void call(final Firebase firebase) {
                        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The snapshot value is converted to JSON text and back so the
                                // generic Firebase map becomes a typed CartData.
                                String jsonData = JsonUtils.getInstance().toJson(dataSnapshot.getValue());
                                CartData returnObj = JsonUtils.getInstance().fromJson(jsonData, CartData.class);
                                // Overwrites the shared cache with whatever cart was read, so a
                                // later getCartData for the session token can skip Firebase.
                                cartData = returnObj;
                                callback.onSuccess(returnObj);
                            }

                            @Override
                            public void onCancelled(FirebaseError firebaseError) {
                                callback.onError(HBError.toHBError(firebaseError));
                            }
                        });
                    }
                })
                .subscribe(new Observer<Firebase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(HBError.toHBError(e));

                    }

                    @Override
                    public void onNext(Firebase firebase) {
                    }
                });
    }

    /**
     * Gets a custom token first, then signs in to Firebase; the DTO itself is not read, the call
     * only orders the two steps.
     */
    @Override
    public Observable<AuthData> authenticate() {
        return authService.getFirebaseCustomToken()
                .flatMap(new Func1<AuthService.FirebaseAuthDTO, Observable<AuthData>>() {
                    @Override
                    public Observable<AuthData> call(AuthService.FirebaseAuthDTO dto) {
                        return firebaseService.authFirebaseService();
                    }
                });
    }

    /**
     * Fire-and-forget refresh: no listener is set, so neither success nor failure is reported to
     * the caller.
     */
    @Override
    public void refresh(@NonNull String cartToken) {
        RefreshCartRequest request = new RefreshCartRequest(cartToken);
        networkService.sendSessionRequest(request);
    }

    /**
     * Each subscription sends a new request carrying the address coordinates, then emits one null
     * and completes on success.
     */
    @Override
    public Observable<Void> refreshObs(@NonNull final String cartToken, @NonNull final Address address) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                RefreshCartRequest request = new RefreshCartRequest(cartToken);
                request.setLatitude(address.getLatitude());
                request.setLongitude(address.getLongitude());
                request.setResponseListener(new NetworkResponseListener<String>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, String data, Bundle context) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.toThrowable());
                    }
                });

                networkService.sendSessionRequest(request);

            }
        });
    }

    /**
     * Clears only the brands node of the cart, leaving other cart fields in place.
     */
    @Override
    public Observable<Void> removeAllItemsFromCart(@NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrands(cartToken);

        return firebaseService.removeFirebaseData(url);
    }

    @Override
    public Observable<Void> addOrUpdateShippingFromCart(@NonNull Address address, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartShippingAddressUrl(cartToken);

        return firebaseService.setFirebaseData(url, address);
    }

    /**
     * The three values go in one update call on the cart node, and the notes and phone number are
     * written even when null.
     */
    @Override
    public Observable<Void> addOrUpdateDeliveryDetailsFromCart(@NonNull Address address, String phoneNumber, String notes, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartUrl(cartToken);

        Map<String, Object> map = new HashMap<>();
        map.put("customerNotes", notes);
        map.put("contactPhoneNumber", phoneNumber);
        map.put("shippingAddress", address);

        return firebaseService.updateFirebaseData(url, map);
    }

    @Override
    public Observable<Void> addOrUpdateDeliveryTimingFromBrandCart(@NonNull BrandCartDeliveryTiming brandCartDeliveryTiming, @NonNull String brandId, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrandDeliveryTimingUrl(cartToken, brandId);

        return firebaseService.updateFirebaseData(url, brandCartDeliveryTiming);
    }

    /**
     * Writes the mode string at the brand's shipping-mode node.
     */
    @Override
    public Observable<Void> addOrUpdateShippingModeFromBrandCart(@NonNull String modeValue, @NonNull String brandId, @NonNull String cartToken){
        String url = FirebaseUtils.getCustomerCartBrandShippingModegUrl(cartToken, brandId);

        return firebaseService.setFirebaseData(url, modeValue);
    }

    @Override
    public Observable<Void> removeDeliveryTimingFromBrandCart(@NonNull String brandId, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrandDeliveryTimingUrl(cartToken, brandId);

        return firebaseService.removeFirebaseData(url);
    }
    /**
     * Uses the same timing model as delivery timing but stores it under the brand's pickup-timing
     * node.
     */
    @Override
    public Observable<Void> addOrUpdatePickupTimingFromBrandCart(@NonNull BrandCartDeliveryTiming brandCartDeliveryTiming, @NonNull String brandId, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrandPickupTimingUrl(cartToken, brandId);

        return firebaseService.updateFirebaseData(url, brandCartDeliveryTiming);
    }

    @Override
    public Observable<Void> addOrUpdateContactPhoneNumberInCart(@NonNull String phoneNumber, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartPhoneNumberUrl(cartToken);

        return firebaseService.setFirebaseData(url, phoneNumber);
    }

    @Override
    public Observable<Void> addOrUpdateAcceptedAlcoholAgreementInCart(boolean acceptedAlcoholAgreement, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartAcceptedAlcoholAgreement(cartToken);
        return firebaseService.setFirebaseData(url, acceptedAlcoholAgreement);
    }

    @Override
    public Observable<Void> addOrUpdateCustomerNotesInCart(@NonNull String notes, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartNotesUrl(cartToken);
        return firebaseService.setFirebaseData(url, notes);
    }

    @Override
    public Observable<Void> addOrUpdateCustomerCountryCodeInCart(@NonNull String countryCode, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartCountryCode(cartToken);
        return firebaseService.setFirebaseData(url, countryCode);
    }

    @Override
    public Observable<Void> addOrUpdateCustomerCurrencyInCart(@NonNull String currencyCode, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartCurrency(cartToken);
        return firebaseService.setFirebaseData(url, currencyCode);
    }

    /**
     * Replaces any running listener chain with a new one and keeps updating the cache through
     * CartDataChangedListener until removed.
     */
    @Override
    public void listenToCartUpdates(@NonNull final String cartToken, @NonNull final CartUpdatedListener callback) {
        LogUtils.i(TAG, "listening to cart updates: " + cartToken);

        // Cancelling the old chain first stops a slower, earlier chain from attaching its listener
        // after this one.
        if (cartUpdatesSubscription != null) {
            cartUpdatesSubscription.unsubscribe();
        }

        final ValueEventListener cartListener = new CartDataChangedListener(callback);
        final String url = FirebaseUtils.getCustomerCartUrl(cartToken);

        // The old listener is detached before the new one is attached, so two listeners never both
        // feed the cache for the session cart.
        cartUpdatesSubscription = removeCartListener()
                .flatMap(voidVal -> getCartChild(url, voidVal))
                .doOnNext(new Action1<Firebase>() {
                    @Override
                    public void call(Firebase firebase) {
                        LogUtils.d(TAG, "[listenToCartUpdates] Add CartDataChangedListener to Firebase." + String.valueOf(cartListener));
                        firebase.addValueEventListener(cartListener);
                        String path = firebase.getPath().toString();
                        // Keys are stored without the leading slash, e.g. a path "/a/b" is stored
                        // as "a/b".
                        if (path != null && path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        cartListenersByPath.put(path, cartListener);
                    }
                })
                .subscribe(new Observer<Firebase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e);
                    }

                    @Override
                    public void onNext(Firebase firebase) {
                        LogUtils.i(TAG, "listened to cart updates successfully");
                    }
                });

    }
    /**
     * The Void argument is ignored; it only lets this method stand in the flatMap after
     * removeCartListener.
     */
    private Observable<Firebase> getCartChild(String url, Void val) {
        return firebaseService.getChild(url);
    }


    /**
     * Forwards Firebase UID changes as cart-token changes; the UID is treated as the cart token,
     * as changeCartToken also checks.
     */
    @Override
    public void listenToCartTokenChanges(@NonNull final CartTokenChangedListener listener) {

        firebaseService.listenToUIDChanges(new FirebaseService.FirebaseUIDChangedListener() {
            @Override
            public void onUIDChanged(String oldCartToken, String newCartToken) {
                listener.onCartTokenChanged(oldCartToken, newCartToken);
            }
        });

    }

    @Override
    public void listenToCartStateChanges(@NonNull CartService.CartStateListener listener) {
        this.cartStateListener = listener;
    }

    /**
     * Emits a cart for each callback success but never calls onCompleted, so operators waiting for
     * completion keep waiting.
     */
    @Override
    public Observable<CartData> getCartDataObs(@NonNull final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<CartData>() {
            @Override
            public void call(final Subscriber<? super CartData> subscriber) {
                getCartData(cartToken, new Callback<CartData>() {
                    @Override
                    public void onSuccess(CartData data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onError(HBError error) {
                        // Errors are rethrown as the Firebase error's exception, so the HBError
                        // must carry a Firebase error.
                        subscriber.onError(error.getFirebaseError().toException());
                    }
                });

            }
        });
    }

    /**
     * Emits null when the cart has no entry under the brand key built from brandId.
     */
    @Override
    public Observable<BrandCartData> getBrandCartDataObs(@NonNull String cartToken, @NonNull final String brandId) {
        return getCartDataObs(cartToken).map(new Func1<CartData, BrandCartData>() {
            @Override
            public BrandCartData call(CartData cartData) {
                return cartData.getBrandCarts().get(BrandCartData.getBrandKey(brandId));
            }
        });
    }

    /**
     * Always reads from Firebase, skipping the cache check in getCartData, and passes the HBError
     * itself as the Throwable.
     */
    @Override
    public Observable<CartData> fetchCurrentCartObs(@NonNull final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<CartData>() {
            @Override
            public void call(final Subscriber<? super CartData> subscriber) {
                fetchCurrentCart(cartToken, new Callback<CartData>() {
                    @Override
                    public void onSuccess(CartData data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });

            }
        });
    }

    /**
     * Every subscription starts a new listenToCartUpdates, which cancels the listener chain from
     * any earlier subscription.
     */
    @Override
    public Observable<CartData> listenToCartUpdatesObs(@NonNull final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<CartData>() {
            @Override
            public void call(final Subscriber<? super CartData> subscriber) {
                listenToCartUpdates(cartToken, new CartUpdatedListener() {
                    @Override
                    public void onCartUpdated(CartData cartData) {
                        subscriber.onNext(cartData);

                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getFirebaseError().toException());
                    }
                });
            }
        });
    }

    /**
     * Overload that takes a whole brand cart; it writes the brand node like
     * addOrUpdateProductBrandFromCart.
     */
    @Override
    public Observable<Void> addOrUpdateProductItemfromCart(@NonNull BrandCartData brandCart, @NonNull String cartToken) {
        return addOrUpdateProductBrandFromCart(brandCart, cartToken);
    }

    @Override
    public Observable<Void> addOrUpdateCompanyFromCart(@NonNull Company company, @NonNull String cartToken) {
        String url = FirebaseUtils.getCartCompanyUrl(cartToken);

        return firebaseService.updateFirebaseData(url, company);
    }

    /**
     * The item is keyed by its product id, which must be non-empty or IllegalArgumentException is
     * thrown at call time.
     */
    @Override
    public Observable<Void> addOrUpdateProductItemfromCart(@NonNull CartItem item, @NonNull String cartToken, @NonNull String brandId) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(item.getProductId()), "ProductID cannot be null");

        String url = FirebaseUtils.getCustomerCartItemUrl(cartToken, brandId, item.getProductId());
        return firebaseService.updateFirebaseData(url, item);
    }

    @Override
    public Observable<Void> addOrUpdateSharedCartStatus(@NonNull SharedCartStatus sharedCartStatus, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartSharedStatusUrl(cartToken);
        return firebaseService.setFirebaseData(url, sharedCartStatus);
    }

    @Override
    public Observable<Void> removeSharedCartStatus(@NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartSharedStatusUrl(cartToken);

        return firebaseService.removeFirebaseData(url);
    }

    @Override
    public Observable<Void> addOrUpdateLock(boolean lock, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartLockUrl(cartToken);
        return firebaseService.setFirebaseData(url, lock);
    }

    @Override
    public Observable<Void> removeLock(@NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartLockUrl(cartToken);
        return firebaseService.removeFirebaseData(url);
    }

    /**
     * Variant keyed by a caller-chosen item key rather than the product id, letting one product
     * appear under several keys.
     */
    public Observable<Void> addOrUpdateProductItemfromCart(@NonNull CartItem item,
                                                           @NonNull String cartToken,
                                                           @NonNull String brandId,
                                                           @NonNull String productItemKey) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(productItemKey),
                "productItemKey cannot be null");

        String url =
                FirebaseUtils.getCustomerCartItemUrlWithCustomKey(cartToken, brandId,
                        productItemKey);
        return firebaseService.updateFirebaseData(url, item);
    }

    /**
     * The replacement entry for the product is removed only after the item removal succeeds; if
     * the first removal fails, the second is never attempted.
     */
    @Override
    public Observable<Void> removeProductItemFromCart(@NonNull String cartToken, @NonNull String brandId, @NonNull final String productId) {
        String url = FirebaseUtils.getCustomerCartItemUrl(cartToken, brandId, productId);
        return firebaseService.removeFirebaseData(url).flatMap(new Func1<Void, Observable<Void>>() {
            @Override
            public Observable<Void> call(Void aVoid) {
                String replacementUrl = FirebaseUtils.getCartReplacementItemsUrl(cartToken, String.valueOf(productId));
                return firebaseService.removeFirebaseData(replacementUrl);
            }
        });
    }

    /**
     * Removes only the item node; unlike removeProductItemFromCart it leaves any replacement entry
     * in place.
     */
    @Override
    public Observable<Void> removeProductItemFromCartWithCustomKey(@NonNull String cartToken, @NonNull String brandId, @NonNull String productItemKey){
        String url = FirebaseUtils.getCustomerCartItemUrlWithCustomKey(cartToken, brandId, productItemKey);
        return firebaseService.removeFirebaseData(url);
    }

    @Override
    public Observable<Void> removeBrandFromCart(@NonNull String brandId, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrandUrl(cartToken, brandId);
        return firebaseService.removeFirebaseData(url);
    }

    @Override
    public Observable<Void> addOrUpdateProductBrandFromCart(@NonNull BrandCartData brandCart, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartBrandUrl(cartToken, brandCart.getBrandId());
        return firebaseService.updateFirebaseData(url, brandCart);
    }

    /**
     * Always emits exactly one null: errors are logged and turned into null, so a chain after it
     * still runs when Firebase fails.
     */
    @Override
    public Observable<Void> removeCartListener() {
        // ignore null token, this is a clean up method.
        if (TextUtils.isEmpty(session.getServiceCartToken())) {
            // With no session cart token there is nothing to detach, so the chain continues at
            // once.
            return Observable.just(null);
        }
        String url = FirebaseUtils.getCustomerCartUrl(session.getServiceCartToken());
        // The listener stored now is the one removed, so a removal that finishes late (its call
        // cancelled by a newer listenToCartUpdates) never detaches a listener attached after it.
        ValueEventListener cartDataChangedListener = cartListenersByPath.get(url);
        return firebaseService.getChild(url)
                .map(firebase -> removeCartListenerForPath(url, cartDataChangedListener, firebase))
                .doOnError(CartServiceImpl::logRemoveCartError)
                .onErrorReturn(CartServiceImpl::ignoreError)
                .compose(RxUtils.applyIOSchedulers());
    }

    /**
     * Removes the path's entry only while it still holds the given listener; with no listener
     * nothing is detached from Firebase.
     */
    private Void removeCartListenerForPath(String path, ValueEventListener cartDataChangedListener, Firebase firebase) {
        // A null listener means none was stored under this key, and the Firebase reference is left
        // untouched.
        if (cartDataChangedListener != null) {
            if (cartListenersByPath.get(path) == cartDataChangedListener) {
                cartListenersByPath.remove(path);
            }
            LogUtils.i(TAG, "[removeCartListener] Remove CartDataChangedListener to Firebase." + String.valueOf(cartListenersByPath.get(path)));
            // The captured listener is detached even when the map already holds a newer one, since
            // only that newer listener must stay attached.
            firebase.removeEventListener(cartDataChangedListener);
        }
        return null;
    }

    private static void logRemoveCartError(Throwable throwable) {
        LogUtils.e(TAG, "[removeCartListener] " + throwable.getMessage());
    }

    /**
     * Replaces any removal failure with null so removeCartListener never signals an error.
     */
    private static Void ignoreError(Throwable throwable) {
        return null;
    }

    @Override
    public Observable<Boolean> checkConnection() {
        // Reports no connection when the session has no cart token, and any error from the check
        // also yields false.
        if (TextUtils.isEmpty(session.getServiceCartToken())) {
            return Observable.just(false);
        }
        String url = FirebaseUtils.getCustomerCartUrl(session.getServiceCartToken());
        return firebaseService.checkConnection(url)
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                });
    }

    @Override
    public void clearCache() {
        cartData = null;
    }

    /**
     * The cache reset, Firebase clear and session update run immediately when this method is
     * called; only removal, sign-in and the UID check wait for subscription.
     */
    @Override
    public Observable<Void> changeCartToken(String newCartToken, String firebaseCustomToken, long firebaseCustomTokenExpires) {
        LogUtils.i(TAG, "switching to new cart: " + newCartToken);

        Preconditions.checkNotNull(firebaseService.getAuth() != null, "auth must be authenticated");
        // The current Firebase auth UID must already equal the new token, or
        // IllegalArgumentException is thrown before any state changes.
        Preconditions.checkArgument(newCartToken.equals(firebaseService.getAuth().getUid()), "auth must already be pointing to the same cartToken");

        clearCache();
        firebaseService.clear();
        session.setFirebaseAuthData(firebaseCustomToken, newCartToken, firebaseCustomTokenExpires);

        // Order: detach the old listener, sign in with the custom token, then confirm the
        // signed-in UID is the new token.
        return removeCartListener()
                .flatMap((voidVal -> authenticateCartToken(firebaseCustomToken, voidVal)))
                .flatMap(authData -> verifyCartTokenChange(newCartToken, authData));
    }

    private Observable<AuthData> authenticateCartToken(String firebaseCustomToken, Void val) {
        return firebaseService.authFirebaseObs(firebaseCustomToken);
    }

    /**
     * A mismatched UID throws inside flatMap, which ends the returned Observable with that error.
     */
    private static Observable<Void> verifyCartTokenChange(String newCartToken, AuthData authData) {
        Preconditions.checkArgument(authData.getUid().equals(newCartToken));
        LogUtils.d(TAG, "changeCartToken executed successfully: " + newCartToken);

        return Observable.just(null);
    }

    /**
     * Fetches the user, switches to the user's current cart token with the returned Firebase
     * token, and emits that token once the switch succeeds.
     */
    @Override
    public Observable<String> renewCart() {
        return userService.getUserDataObs(session.getAccessToken())
                .flatMap(new Func1<UserResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(final UserResponse userResponse) {
                        return changeCartToken(userResponse.getUser().getCurrentCartToken(),
                                userResponse.getFirebaseCustomToken(),
                                userResponse.getFirebaseCustomTokenExpires())
                                .map(new Func1<Void, String>() {
                                    @Override
                                    public String call(Void aVoid) {
                                        return userResponse.getUser().getCurrentCartToken();
                                    }
                                });
                    }
                });
    }

    /**
     * Writes the whole cart object at the cart node through setFirebaseData.
     */
    @Override
    public Observable<Void> overrideCart(String cartToken, CartData cartData) {
        String url = FirebaseUtils.getCustomerCartUrl(cartToken);
        return firebaseService.setFirebaseData(url, cartData);
    }

    @Override
    public Observable<Void> setCouponToCart(@NonNull Coupon coupon, @NonNull String cartToken) {
        String url = FirebaseUtils.getCartCouponUrl(cartToken);
        return firebaseService.setFirebaseData(url, coupon);
    }

    @Override
    public Observable<Void> removeCouponFromCart(@NonNull String cartToken) {
        String url = FirebaseUtils.getCartCouponUrl(cartToken);
        return firebaseService.removeFirebaseData(url);
    }

    /**
     * Stores the preference's title string, not the enum itself.
     */
    @Override
    public Observable<Void> setCartReplacementPreference(@NonNull ReplacementPreferenceEnum replacementPreference, @NonNull String cartToken) {
        String url = FirebaseUtils.getCartReplacementPreferenceUrl(cartToken);
        return firebaseService.setFirebaseData(url, replacementPreference.getTitle());
    }

    /**
     * Reads through getCartDataObs, so the cached cart is used when the token matches the session.
     */
    @Override
    public Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap(String cartToken) {
        return getCartDataObs(cartToken).map(new Func1<CartData, Map<String, CustomerReplacementCartItem>>() {
            @Override
            public Map<String, CustomerReplacementCartItem> call(CartData cartData) {
                return cartData.getCustomerReplacements();
            }
        });
    }

    /**
     * Replacement entries are keyed by the requested product id as a string; updateReplacement and
     * removeReplacement address the same node.
     */
    @Override
    public Observable<Void> updateReplacement(String cartToken, CustomerReplacementCartItem item) {
        String url = FirebaseUtils.getCartReplacementItemsUrl(cartToken, String.valueOf(item.getRequestedProductId()));
        return firebaseService.setFirebaseData(url, item);
    }

    @Override
    public Observable<Void> removeReplacement(String cartToken, CustomerReplacementCartItem item) {
        String url = FirebaseUtils.getCartReplacementItemsUrl(cartToken, String.valueOf(item.getRequestedProductId()));
        return firebaseService.removeFirebaseData(url);
    }

    @Override
    public String dumpState() {
        return MoreObjects.toStringHelper(this)
                .add("mCartData", cartData)
                .add("session", session)
                .add("firebaseService", firebaseService.dumpState())
                .toString();
    }

    /**
     * Emits the coupon of the first credit account whose coupon is flagged as first purchase. A
     * null list, no coupon, or a null flag gives a single null.
     */
    @Override
    public Observable<Coupon> getFirstPurchaseCoupon(String cartToken, ServiceType serviceType) {
        return networkService.getUserService().getCreditAccountsObs(cartToken, serviceType)
                .flatMap(new Func1<List<CreditAccount>, Observable<Coupon>>() {
                    @Override
                    public Observable<Coupon> call(List<CreditAccount> creditAccounts) {
                        if (creditAccounts != null) {
                            for (CreditAccount account : creditAccounts) {
                                if (account.getCoupon() != null && Boolean.TRUE.equals(account.getCoupon().getFirstPurchase())) {
                                    return Observable.just(account.getCoupon());
                                }
                            }
                        }
                        return Observable.just(null);
                    }
                });
    }

    /**
     * On success the session is given the new Firebase auth data before the callback runs, so the
     * callback already sees the new token.
     */
    @Override
    public void createCartToken(@NonNull final ServiceType serviceType, @NonNull final String accessToken, @NonNull final String countryCode, final Callback<CreateCartTokenResponse> callback) {
        final CreateCartTokenRequest createCartTokenRequest = new CreateCartTokenRequest(accessToken, serviceType.getValue(), countryCode);
        createCartTokenRequest.setResponseListener(new NetworkResponseListener<CreateCartTokenResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, CreateCartTokenResponse data, Bundle context) {
                session.setFirebaseAuthData(data.getCustomAccessToken(), data.getCartToken(), data.getExpires());
                callback.onSuccess(data);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });

        // Sent as a synchronized session request, unlike the other requests here, which use
        // sendSessionRequest.
        networkService.sendSynchronizedSessionRequest(createCartTokenRequest);
    }

    /**
     * Each subscription creates a new token through the backend, emitting the response once and
     * completing.
     */
    @Override
    public Observable<CreateCartTokenResponse> createCartTokenObs(@NonNull final ServiceType serviceType, @NonNull final String accessToken, @NonNull final String countryCode) {
        return Observable.create(new Observable.OnSubscribe<CreateCartTokenResponse>() {
            @Override
            public void call(final Subscriber<? super CreateCartTokenResponse> subscriber) {
                createCartToken(serviceType, accessToken, countryCode, new Callback<CreateCartTokenResponse>() {
                    @Override
                    public void onSuccess(CreateCartTokenResponse data) {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * The JSON text is passed as-is to setFirebaseData; nothing here parses or checks it.
     */
    @Override
    public Observable<Void> addOrUpdateCartData(String jsonData, @NonNull String cartToken) {
        String url = FirebaseUtils.getCustomerCartUrl(cartToken);
        return firebaseService.setFirebaseData(url, jsonData);
    }

    /**
     * Each subscription sends one request and emits the full list; failures are logged with the
     * Volley error and forwarded.
     */
    @Override
    public Observable<List<StoreRecommendation>> getCartRecommendationProducts(@NonNull final String isoCountryCode) {
        return Observable.create(new Observable.OnSubscribe<List<StoreRecommendation>>() {
            @Override
            public void call(final Subscriber<? super List<StoreRecommendation>> subscriber) {
                final CartRecommendationRequest cartRecommendationRequest = new CartRecommendationRequest(isoCountryCode);
                cartRecommendationRequest.setResponseListener(new NetworkResponseListener<List<StoreRecommendation>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, List<StoreRecommendation> data, Bundle context) {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.d(TAG, "Error while fetching cart recommended products:" + error.getVolleyError());
                        subscriber.onError(error);
                    }
                });
                networkService.sendSessionRequest(cartRecommendationRequest);
            }
        });
    }

    /**
     * Flattens the list and emits only its first element; an empty list gives null.
     */
    @Override
    public Observable<CartRecommendation> getFoodCartRecommendationProduct(@NonNull final String cartToken,
                                                                           final String store) {
        return getFoodCartRecommendationProducts(cartToken, store)
                .flatMap(Observable::from)
                .firstOrDefault(null);
    }

    @Override
    public Observable<List<CartRecommendation>> getFoodCartRecommendationProducts(@NonNull final String cartToken, final String store) {
        return HBObservable.createDefaultObservable(emitter -> requestFoodRecommendations(cartToken, store, emitter));
    }

    /**
     * EmitterNetworkResponseListener passes the parsed response or error straight to the emitter.
     */
    private void requestFoodRecommendations(@NonNull final String cartToken,
                                            final String store,
                                            Emitter<List<CartRecommendation>> emitter) {

        final FoodCartRecommendationRequest request = new FoodCartRecommendationRequest(cartToken, store);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(request);
    }

    /**
     * Sends the coordinates as strings on each subscription and emits the refreshed cart from the
     * response.
     */
    @Override
    public Observable<CartData> refreshLocalCart(@NonNull final String cartToken,
                                                 final String lat,
                                                 final String lng) {

        return HBObservable.createDefaultObservable(new Action1<Emitter<CartData>>() {
            @Override
            public void call(Emitter<CartData> emitter) {
                final RefreshLocalCartRequest request = new RefreshLocalCartRequest(cartToken, lat, lng);
                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
                networkService.sendSessionRequest(request);
            }
        });
    }

    /**
     * Inner, non-static class so each update can overwrite the outer service's cartData cache.
     */
    public class CartDataChangedListener implements ValueEventListener {

        CartUpdatedListener cartUpdatedListener;

        public CartDataChangedListener(@NonNull CartUpdatedListener callback) {
            cartUpdatedListener = callback;
        }

        /**
         * Each change decodes the full cart snapshot through JSON, refreshes the cache, then
         * notifies the caller.
         */
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String jsonData = JsonUtils.getInstance().toJson(dataSnapshot.getValue());
            CartData returnObj = JsonUtils.getInstance().fromJson(jsonData, CartData.class);
            cartData = returnObj;
            cartUpdatedListener.onCartUpdated(returnObj);
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            cartUpdatedListener.onError(HBError.toHBError(firebaseError));
        }
    }
}
