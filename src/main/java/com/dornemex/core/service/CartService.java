/*
 * Declares the cart operations that callers run against a cart named by a cart token. These cover
 * creating and renewing tokens, reading and listening to cart data, and writing items, brands,
 * coupons, delivery details, timings, locks, shared status and replacements. Several reads come in
 * two forms, a Callback method and an Observable twin with the same inputs, so callers can use
 * either style. Writes return Observable<Void>, which in RxJava 1 can only carry null items, so
 * callers act on completion or error. Three nested listener interfaces and two unchecked
 * exceptions let implementations report updates, token swaps and illegal cart state.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.firebase.client.AuthData;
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
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.response.StoreRecommendation;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface CartService {
    /**
     * Refresh cart endpoint, then update local cart
     */
    Observable<CartData> refreshLocalCart(@NonNull String cartToken, String cartFulfilment, String selectedMarketDeliveryFee);

    /**
     * Automatically renew old cart with cart expired from server
     */
    Observable<String> renewCart();

    /**
     * Listener for listenToCartUpdates that takes both outcomes in one object: onCartUpdated
     * receives CartData and onError receives an HBError.
     */
    public interface CartUpdatedListener {
        void onCartUpdated(CartData cartData);

        void onError(HBError err);
    }

    /**
     * Gets the previous and the new token in a single call and is registered through
     * listenToCartTokenChanges.
     */
    public interface CartTokenChangedListener {
        void onCartTokenChanged(String oldToken, String newToken);
    }

    /**
     * A no-argument signal registered through listenToCartStateChanges, so the listener learns
     * that the state was illegal but gets no detail about which state.
     */
    public interface CartStateListener {
        void onIllegalState();
    }

    /**
     * Callback form of createCartTokenObs, with the same three required inputs and a
     * CreateCartTokenResponse result.
     */
    void createCartToken(@NonNull ServiceType serviceType, @NonNull String countryCode,
                         @NonNull String storeId, Callback<CreateCartTokenResponse> callback);

    Observable<CreateCartTokenResponse> createCartTokenObs(@NonNull ServiceType serviceType,
                                                           @NonNull String countryCode, @NonNull String storeId);

    String dumpState();

    /**
     * Takes the old and new tokens plus a long time value for the cart, the same token pair that
     * CartTokenChangedListener reports.
     */
    Observable<Void> changeCartToken(String oldCartToken, String newCartToken, long thisCartTime);

    Observable<List<CartRecommendation>> getFoodCartRecommendationProducts(@NonNull String cartToken, String brandUid);

    Observable<CartRecommendation> getFoodCartRecommendationProduct(@NonNull String cartToken, String brandUid);

    void getCartData(@NonNull String cartToken, Callback<CartData> callback);

    Observable<CartData> getCartDataObs(@NonNull String cartToken);

    void fetchCurrentCart(@NonNull String cartToken, Callback<CartData> callback);

    Observable<CartData> fetchCurrentCartObs(@NonNull String cartToken);
    /**
     * Takes no cart token, unlike the cart reads around it.
     */
    Observable<Boolean> checkConnection();

    void listenToCartUpdates(@NonNull String cartToken, @NonNull CartUpdatedListener listener);

    @SuppressWarnings("ObservableNotBound")
    Observable<CartData> listenToCartUpdatesObs(@NonNull String cartToken);

    /**
     * Returns nothing, while refreshObs also takes an Address and returns Observable<Void>.
     */
    void refresh(@NonNull String cartTocken);

    @SuppressWarnings("ObservableNotBound")
    Observable<Void> refreshObs(@NonNull String cartToken, Address address);

    void listenToCartTokenChanges(@NonNull CartTokenChangedListener listener);

    void listenToCartStateChanges(@NonNull CartStateListener listener);

    /**
     * Takes only the coupon code and no cart token, while setCouponToCart takes the full Coupon
     * and the token.
     */
    Observable<Void> removeCouponFromCart(@NonNull String couponCode);

    Observable<Void> setCouponToCart(@NonNull Coupon coupon, @NonNull String cartToken);

    Observable<Void> removeCartListener();

    Observable<List<StoreRecommendation>> getCartRecommendationProducts(@NonNull String cartToken);

    /**
     * There are two overloads: this one takes a whole BrandCartData, and the next takes a single
     * CartItem plus a store string. Both need the cart token.
     */
    Observable<Void> addOrUpdateProductItemfromCart(
            @NonNull BrandCartData brandCart, @NonNull String cartToken);

    Observable<Void> addOrUpdateProductItemfromCart(
            @NonNull CartItem cartItem, @NonNull String store, @NonNull String cartToken);

    Observable<Void> addOrUpdateProductBrandFromCart(
            @NonNull BrandCartData brandCart, @NonNull String cartToken);

    /**
     * Items can be removed by id or, in the next method, by a custom key, and both forms are
     * scoped by brandUid and cart token.
     */
    Observable<Void> removeProductItemFromCart(
            @NonNull String id, @NonNull String brandUid, @NonNull String cartToken);

    Observable<Void> removeProductItemFromCartWithCustomKey(
            @NonNull String customKey, @NonNull String brandUid, @NonNull String cartToken);

    Observable<Void> removeAllItemsFromCart(@NonNull String cartToken);

    Observable<Void> removeBrandFromCart(@NonNull String brandUid, @NonNull String cartToken);

    Observable<Void> addOrUpdateShippingFromCart(
            @NonNull Address shippingAddress, @NonNull String cartToken);

    Observable<Void> addOrUpdateCompanyFromCart(
            @NonNull Company shippingCompany, @NonNull String cartToken);

    Observable<Void> addOrUpdateDeliveryDetailsFromCart(
            @NonNull Address deliveryAddress,
            String shippingPhoneNumber,
            String shippingNote,
            @NonNull String cartToken);

    Observable<Void> addOrUpdateContactPhoneNumberInCart(
            @NonNull String phoneNumber, @NonNull String cartToken);

    Observable<Void> addOrUpdateCustomerNotesInCart(
            @NonNull String customerNotes, @NonNull String cartToken);

    Observable<Void> addOrUpdateCustomerCountryCodeInCart(
            @NonNull String countryCode, @NonNull String cartToken);

    Observable<Void> addOrUpdateCustomerCurrencyInCart(
            @NonNull String currency, @NonNull String cartToken);

    Observable<Void> addOrUpdateCartData(String hijackToken, @NonNull String cartToken);

    void clearCache();

    Observable<Void> addOrUpdateAcceptedAlcoholAgreementInCart(
            boolean acceptedAlcoholAgreement, @NonNull String cartToken);

    Observable<Void> addOrUpdateShippingModeFromBrandCart(
            @NonNull String shippingMode, @NonNull String brandUid, @NonNull String cartToken);

    Observable<Void> removeDeliveryTimingFromBrandCart(
            @NonNull String brandUid, @NonNull String cartToken);

    Observable<Void> addOrUpdatePickupTimingFromBrandCart(
            @NonNull BrandCartDeliveryTiming timing,
            @NonNull String brandUid,
            @NonNull String cartToken);

    Observable<Void> addOrUpdateDeliveryTimingFromBrandCart(
            @NonNull BrandCartDeliveryTiming timing,
            @NonNull String brandUid,
            @NonNull String cartToken);

    /**
     * Takes a flag and a locker string but no cart token, while removeLock takes only the cart
     * token.
     */
    Observable<Void> addOrUpdateLock(boolean isLock, @NonNull String locker);

    Observable<Void> removeLock(@NonNull String cartToken);

    Observable<Void> addOrUpdateSharedCartStatus(
            @NonNull SharedCartStatus sharedCartStatus, @NonNull String cartToken);

    Observable<Void> removeSharedCartStatus(@NonNull String cartToken);

    Observable<Void> setCartReplacementPreference(
            @NonNull ReplacementPreferenceEnum replacementPreference, @NonNull String cartToken);

    Observable<BrandCartData> getBrandCartDataObs(
            @NonNull String brandUid, @NonNull String cartToken);

    Observable<Coupon> getFirstPurchaseCoupon(String countryCode, ServiceType serviceType);

    /**
     * The replacement methods are keyed by brandUid alone and take no cart token.
     * fetchReplacementMap returns the items in a Map keyed by String.
     */
    Observable<Void> removeReplacement(
            String brandUid, CustomerReplacementCartItem customerReplacementCartItem);

    Observable<Void> overrideCart(String cartToken, CartData cartData);

    Observable<AuthData> authenticate();

    Observable<Void> updateReplacement(
            String brandUid, CustomerReplacementCartItem customerReplacementCartItem);

    Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap(String brandUid);

    /**
     * Unchecked, with no message or fields, so callers can tell cases apart only by type.
     */
    final class TokenDoesNotMatchException extends RuntimeException {}

    /**
     * This member type is inherited by implementing classes. In those classes the simple name
     * IllegalStateException refers to this class rather than java.lang.IllegalStateException, so
     * catch blocks there match only this type.
     */
    final class IllegalStateException extends RuntimeException {}
}
