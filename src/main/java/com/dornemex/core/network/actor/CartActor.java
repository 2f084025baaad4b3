/*
 * Declares the cart operations the app uses: starting and stopping a live connection to one cart,
 * reading the latest cart data, and editing cart fields such as shipping, timings, coupons, locks,
 * brand carts and replacements. Almost every edit takes the cart token as an argument, so it can
 * target a cart other than the one being listened to. Methods returning void begin the write
 * themselves, while methods returning Observable<Void> leave subscribing and error handling to the
 * caller. start (or changeCart) must run before getCartData or fetchCartData deliver anything.
 */
package com.dornemex.core.network.actor;

import androidx.annotation.NonNull;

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
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.SharedCartStatus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public interface CartActor {
    /**
     * Picks the cart for the service type of cartType and emits that cart's first data once it is
     * listening.
     */
    Observable<CartData> start(CartType cartType);

    /**
     * Latest cart data received, or null before the first update arrives.
     */
    CartData getCartData();

    /**
     * Stream of every cart update for the cart currently listened to.
     */
    Observable<CartData> fetchCartData();

    /**
     * Asks the backend to refresh the current cart, but only when a user is logged in and cart
     * data has already arrived.
     */
    void validate();

    void stop();

    boolean isStarted();

    boolean isCartEmpty(CartType cartType);

    String dumpState();

    /**
     * Creates or reloads the cart, authenticates again and switches listening to the cart of the
     * new identity.
     */
    Observable<Void> renew();

    /**
     * Empties the cart but keeps the shipping address that is already stored in it.
     */
    Observable<Void> clearCart(String cartToken);

    /**
     * Empties the cart, leaving only the given address as its shipping address.
     */
    Observable<Void> clearCart(String cartToken, Address address);

    /**
     * In the implementation shown this does nothing; cart data arrives only through update events.
     */
    void setCartData(CartData cartData);

    Observable<CartData> getCartByServiceType(ServiceType serviceType);

    void updateCartItemStatusAndAmount(@NonNull CartItem cartItem);

    void addOrUpdateShippingFromCart(@NonNull Address shippingAddress, @NonNull String cartToken);

    Observable<Void> addOrUpdateShippingFromCartObs(@NonNull Address shippingAddress, @NonNull String cartToken);

    void addOrUpdateDeliveryTimingAsync(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String brandId, @NonNull String cartToken);

    Observable<Void> addOrUpdateDeliveryTiming(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String brandId, @NonNull String cartToken);

    void addOrUpdateShippingMode(@NonNull String shippingMode, @NonNull String brandId, @NonNull String cartToken);

    void addOrUpdatePickupTiming(@NonNull BrandCartDeliveryTiming pickupTiming, @NonNull String brandId, @NonNull String cartToken);

    Observable<Void> removeDeliveryTiming(@NonNull String brandId, @NonNull String cartToken);

    void addOrUpdateContactPhoneNumberInCart(@NonNull String contactNo, @NonNull String cartToken);

    void addOrUpdateAcceptedAlcoholAgreementInCart(boolean isAccepted, @NonNull String cartToken);

    void addOrUpdateCustomerNotesInCart(@NonNull String notes, @NonNull String cartToken);

    void addOrUpdateCountryCodeAsync(@NonNull String countryCode, @NonNull String cartToken);

    Observable<Void> addOrUpdateCountryCode(@NonNull String countryCode, @NonNull String cartToken);

    void addOrUpdateCurrencyAsync(@NonNull String currency, @NonNull String cartToken);

    Observable<Void> addOrUpdateCurrency(@NonNull String currency, @NonNull String cartToken);

    void addOrUpdateSharedCartStatus(@NonNull SharedCartStatus sharedCartStatus, @NonNull String cartToken);

    void removeSharedCartStatus(@NonNull String cartToken);

    void addOrUpdateLock(boolean isAllow, @NonNull String cartToken);

    void removeLock(@NonNull String cartToken);

    Observable<Void> removeAllBrandCarts(@NonNull String cartToken);

    Observable<Void> removeAllBrandCarts(@NonNull ServiceType serviceType);

    Observable<Void> removeBrandFromCart(@NonNull String brandId, @NonNull String cartToken);

    /**
     * Removes one item, or the whole brand cart when that item is the brand's last one.
     */
    Observable<Void> removeProductItemFromCart(@NonNull String cartToken, BrandCartData brandCartData, @NonNull String cartItemKey);

    Observable<Void> removeProductItemFromCartWithCustomKey(@NonNull String cartToken, BrandCartData brandCartData, @NonNull String customKey);

    void setCouponToCart(@NonNull Coupon coupon, @NonNull String cartToken);

    void removeCouponFromCart(@NonNull String cartToken);

    void setCartReplacementPreference(@NonNull ReplacementPreferenceEnum preferenceEnum, @NonNull String cartToken);

    /**
     * A null or empty brand cart is not written and the result completes at once.
     */
    Observable<Void> addOrUpdateBrandCartFromCartObs(@NonNull BrandCartData brandCart, @NonNull String cartToken);

    Observable<Void> addOrUpdateCompanyFromCart(@NonNull Company company, @NonNull String cartToken);

    Observable<Void> updateBrandCartFromCartObs(@NonNull HashMap<String, BrandCartData> brandCartDatasMap);

    Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap(String cartToken);

    Observable<Void> updateReplacement(String cartToken, CustomerReplacementCartItem customerReplacementCartItem);

    void clearCache();

    Observable<Void> removeReplacement(String cartToken, CustomerReplacementCartItem customerReplacementCartItem);

    /**
     * cartUid must match the uid that is already authenticated; emits once for each later cart
     * update.
     */
    Observable<Void> changeCart(String cartUid, String cartSessionToken);
}
