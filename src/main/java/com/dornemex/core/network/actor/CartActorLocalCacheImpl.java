/*
 * Keeps the cart in memory and saves it as JSON in user preferences, one entry per cart type,
 * keyed by that type's cart name. loadCart reads the entry for the session's current cart type, or
 * builds a default cart from the session's country, currency and address, and stores the result in
 * cartData. Most mutators change cartData and then call persistCurrentCart, which writes the JSON
 * and pushes the cart to cartSubject, so subscribers from fetchCartData see each saved cart.
 * Several interface methods do nothing here or just emit a single null.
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
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.session.UserPreference;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class CartActorLocalCacheImpl implements CartActor {
    private final UserPreference userPreference;
    private final BaseSession session;
    /**
     * BehaviorSubject replays the latest saved cart to each new subscriber of fetchCartData.
     */
    private final BehaviorSubject<CartData> cartSubject = BehaviorSubject.create();
    /**
     * Mutators dereference this directly, so it must be non-null; after clearCache it stays null
     * until getCartData, start or another loadCart caller reloads it.
     */
    private CartData cartData;

    public CartActorLocalCacheImpl(UserPreference userPreference, BaseSession session) {
        this.userPreference = userPreference;
        this.session = session;
        // load the persisted cart as soon as this is created
        this.cartData = loadCart();
    }

    @Override public Observable<CartData> start(CartType cartType) {
        // The cartType argument is not used: loadCart reads the session's current type and also
        // replaces cartData with what it reads.
        return Observable.just(loadCart());
    }

    @Override public CartData getCartData() {
        return cartData == null ? loadCart() : cartData;
    }

    @Override public Observable<CartData> fetchCartData() {
        // Pushing the current cart makes it the value new subscribers receive first; after
        // clearCache this pushes null.
        cartSubject.onNext(cartData);
        return cartSubject;
    }

    @Override public synchronized Observable<Void> changeCart(String cartId, String source) {
        return null;
    }

    @Override
    public Observable<Void> renew() {
        // Resets the current cart at call time; an empty cartId is passed because clearCart does
        // not use it.
        return clearCart("");
    }

    /**
     * Writes a fresh default cart to storage and reloads it into cartData, so in-memory reads
     * see the cleared cart.
     */
    private void resetCurrentCart() {
        // Without a current cart type there is no storage key, so nothing is reset and cartData is
        // left as it was.
        if (session.getCurrentCartType() == null) return;
        resetCartOfType(session.getCurrentCartType());
        // Re-reads the default just written, applies session defaults again and assigns it to
        // cartData.
        loadCart();
    }

    private void resetCartOfType(@NonNull CartType cartType) {
        persistCart(cartType, createDefaultCart());
    }

    private CartData createDefaultCart() {
        CartData cartData = new CartData();
        applySessionDefaults(cartData);
        return cartData;
    }

    @Override public Observable<Void> clearCart(String cartId) {
        // The reset happens when clearCart is called, not when the returned Observable is
        // subscribed; that Observable emits one null and completes.
        resetCurrentCart();
        return Observable.just(null);
    }

    @Override
    public Observable<Void> clearCart(String cartId, Address shippingAddress) {
        // Unlike the reset path, the given address replaces the session address set by the
        // defaults; if no cart type is current, only the in-memory cart changes.
        CartData cartData = createDefaultCart();
        cartData.setShippingAddress(shippingAddress);
        this.cartData = cartData;
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public String dumpState() {
        // Only the session is included; the cart itself is not printed.
        return MoreObjects.toStringHelper(this)
                .add("session", session)
                .toString();
    }

    @Override public Observable<CartData> getCartByServiceType(ServiceType serviceType) {
        // Storage is read when the service type has a cart type and either no cart is in memory or
        // that type differs from the session's current one. For example, with current type A and a
        // service type for B, the stored B cart is parsed and returned without session defaults;
        // with type A and a loaded cart, the in-memory cart itself is returned.
        if (serviceType.getCartType() != null && (cartData == null || session.getCurrentCartType() != serviceType.getCartType())) {
            String cartString = userPreference.getPersistedString(getCartStorageKey(serviceType.getCartType()), "");
            CartData cartData = JsonUtils.getInstance().fromJson(cartString, CartData.class);
            // A cart that fails to parse or is missing becomes an empty CartData, not a default
            // cart.
            return Observable.just(cartData == null ? new CartData() : cartData);
        } else {
            return Observable.just(cartData);
        }
    }

    @Override public void addOrUpdateShippingFromCart(@NonNull Address address, @NonNull String cartId) {
        cartData.setShippingAddress(address);
        persistCurrentCart();
    }

    @Override public Observable<Void> addOrUpdateShippingFromCartObs(@NonNull Address address, @NonNull String cartId) {
        cartData.setShippingAddress(address);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public void addOrUpdateDeliveryTimingAsync(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String cartId, @NonNull String brandId) {
        // The brand cart is looked up by cartId; brandId is not used.
        cartData.getBrandCartData(cartId).setDelivery(deliveryTiming);
        persistCurrentCart();
    }

    @Override public Observable<Void> addOrUpdateDeliveryTiming(@NonNull BrandCartDeliveryTiming deliveryTiming, @NonNull String cartId, @NonNull String brandId) {
        cartData.getBrandCartData(cartId).setDelivery(deliveryTiming);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public Observable<Void> removeDeliveryTiming(@NonNull String cartId, @NonNull String brandId) {
        cartData.getBrandCartData(cartId).setDelivery(null);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public void addOrUpdatePickupTiming(@NonNull BrandCartDeliveryTiming pickupTiming, @NonNull String cartId, @NonNull String brandId) {
        cartData.getBrandCartData(cartId).setPickup(pickupTiming);
        persistCurrentCart();
    }

    @Override
    public void addOrUpdateContactPhoneNumberInCart(@NonNull String phoneNumber, @NonNull String cartId) {
        cartData.setContactPhoneNumber(phoneNumber);
        persistCurrentCart();
    }

    @Override
    public void addOrUpdateAcceptedAlcoholAgreementInCart(boolean isAccept, @NonNull String cartId) {
        cartData.setAcceptedAlcoholAgreement(isAccept);
        persistCurrentCart();
    }

    @Override
    public void addOrUpdateCustomerNotesInCart(@NonNull String customerNotes, @NonNull String cartId) {
        cartData.setCustomerNotes(customerNotes);
        persistCurrentCart();
    }

    @Override
    public void addOrUpdateCountryCodeAsync(@NonNull String countryCode, @NonNull String cartId) {
        cartData.setCountryCode(countryCode);
        persistCurrentCart();
    }

    @Override public Observable<Void> addOrUpdateCountryCode(@NonNull String countryCode, @NonNull String cartId) {
        cartData.setCountryCode(countryCode);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public void addOrUpdateCurrencyAsync(@NonNull String currency, @NonNull String cartId) {
        cartData.setCurrency(currency);
        persistCurrentCart();
    }

    @Override public Observable<Void> addOrUpdateCurrency(@NonNull String currency, @NonNull String cartId) {
        cartData.setCurrency(currency);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public Observable<Void> removeAllBrandCarts(@NonNull String cartId) {
        cartData.setBrandCarts(null);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public Observable<Void> removeProductItemFromCart(@NonNull String cartId, @NonNull BrandCartData brandCartData, @NonNull String cartItemId) {
        cartData.removeCartItem(brandCartData.getBrandId(), cartItemId);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public Observable<Void> removeProductItemFromCartWithCustomKey(@NonNull String cartId, @NonNull BrandCartData brandCartData, @NonNull String cartItemId) {
        cartData.removeCartItemByKey(brandCartData.getBrandId(), cartItemId);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public Observable<Void> removeBrandFromCart(@NonNull String cartId, @NonNull String brandId) {
        // Callers pass the brand (store) id first, as CartActor declares, so cartId holds the brand
        // id here; the change is saved straight away.
        cartData.removeBrandCart(cartId);
        // The cart fee from the server is cleared along with the brand.
        cartData.setCartFeeFromServer(null);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public Observable<Void> removeAllBrandCarts(@NonNull ServiceType serviceType) {
        // getCartByServiceType reads storage now, but the map runs only on subscription. When the
        // service type's cart is the current in-memory one, that same object loses its brand
        // carts.
        return getCartByServiceType(serviceType).map(cartData -> {
            if (cartData == null) {
                return null;
            }
            cartData.setBrandCarts(null);
            // Saved under the service type's cart type, not the current one; persistCart also
            // pushes this cart to cartSubject even when it belongs to another type.
            persistCart(serviceType.getCartType(), cartData);
            return null;
        });
    }

    @Override public void setCouponToCart(@NonNull Coupon coupon, @NonNull String cartId) {
        cartData.setCoupon(coupon);
        persistCurrentCart();
    }

    @Override
    public void removeCouponFromCart(@NonNull String cartId) {
        cartData.setCoupon(null);
        persistCurrentCart();
    }

    @Override public Observable<Void> addOrUpdateBrandCartFromCartObs(BrandCartData brandCartData, @NonNull String cartId) {
        // Null or empty brand carts are ignored, so this never removes an existing brand cart
        // whose item count has dropped to zero.
        if (brandCartData == null || brandCartData.getItemsCount() == 0) return Observable.just(null);
        cartData.setBrandCart(brandCartData.getBrandId(), brandCartData);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public Observable<Void> addOrUpdateCompanyFromCart(@NonNull Company company, @NonNull String cartId) {
        cartData.setCompany(company);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override public Observable<Void> updateBrandCartFromCartObs(@NonNull HashMap<String, BrandCartData> brandCartDataMap) {
        cartData.setBrandCarts(brandCartDataMap);
        persistCurrentCart();
        return Observable.just(null);
    }

    @Override
    public void updateCartItemStatusAndAmount(@NonNull CartItem cartItem) {
        // Only the first brand cart is searched, matching the item's id as the key; if the item
        // isn't there, nothing changes or is saved.
        if (cartData.getFirstBrandCart() == null || cartData.getFirstBrandCart().getCartItemByKey(cartItem.getId()) == null) return;
        cartData.getFirstBrandCart().getCartItemByKey(cartItem.getId()).setStatus(cartItem.getStatus());
        cartData.getFirstBrandCart().getCartItemByKey(cartItem.getId()).setAmount(cartItem.getAmount());
        persistCurrentCart();
    }

    @Override public void addOrUpdateShippingMode(@NonNull String shippingMode, @NonNull String cartId, @NonNull String brandId) {
        //not required
    }

    @Override public void addOrUpdateSharedCartStatus(@NonNull SharedCartStatus sharedCartStatus, @NonNull String cartId) {
        //not required
    }

    @Override public void removeSharedCartStatus(@NonNull String cartId) {
        //not required
    }

    @Override public void setCartReplacementPreference(@NonNull ReplacementPreferenceEnum replacementPreferenceEnum, @NonNull String cartId) {
        //not required
    }

    @Override
    public Observable<Map<String, CustomerReplacementCartItem>> fetchReplacementMap(@NonNull String cartId) {
        return Observable.just(null);
    }

    @Override
    public Observable<Void> updateReplacement(String cartId, CustomerReplacementCartItem customerReplacementCartItem) {
        return Observable.just(null);
    }

    @Override
    public Observable<Void> removeReplacement(String cartId, CustomerReplacementCartItem customerReplacementCartItem) {
        return Observable.just(null);
    }

    @Override
    public void addOrUpdateLock(boolean lockStatus, @NonNull String cartId) {
        //not required
    }

    @Override public void removeLock(@NonNull String cartId) {
        //not required
    }

    @Override public void stop() {
        //not required
    }

    @Override public void validate() {
        //not required
    }

    /**
     * There is no started or stopped state; start only reloads from storage.
     */
    @Override public boolean isStarted() {
        return true;
    }

    @Override
    public void clearCache() {
        // A default cart is written under every cart type, and each write also emits on
        // cartSubject.
        for (CartType type : CartType.values()) {
            resetCartOfType(type);
        }
        // Setting this to null makes the next getCartData reload from storage.
        cartData = null;
    }

    // HELPERS

    @NonNull private CartData loadCart() {
        // A cart built here is not saved, since there is no key to save it under.
        if (session.getCurrentCartType() == null) {
            cartData = createDefaultCart();
            return cartData;
        }

        String cartString = userPreference.getPersistedString(getCartStorageKey(session.getCurrentCartType()), "");
        CartData retrievedCart = JsonUtils.getInstance().fromJson(cartString, CartData.class);
        // When parsing yields null, a fresh default cart is used.
        if (retrievedCart == null) {
            retrievedCart = createDefaultCart();
        } else {
            // Session values override stored ones: a cart saved with one currency comes back with
            // the session's current currency, country code and address.
            applySessionDefaults(retrievedCart);
        }

        cartData = retrievedCart;
        return cartData;
    }

    private void applySessionDefaults(CartData cartData) {
        cartData.setCountryCode(session.getCurrentCountryCode());
        cartData.setCurrency(session.getCurrentCurrencyCode());
        cartData.setShippingAddress(session.getCurrentAddress());
    }

    private void persistCart(CartType cartType, CartData cartData) {
        // With no cart type, nothing is written and nothing is emitted.
        if (cartType == null) return;
        String json = JsonUtils.getInstance().toJson(cartData);
        userPreference.persist(getCartStorageKey(cartType), json);
        // Emitting after the write means subscribers see a cart that storage already holds.
        cartSubject.onNext(cartData);
    }

    private void persistCurrentCart() {
        persistCart(session.getCurrentCartType(), cartData);
    }

    private String getCartStorageKey(@NonNull CartType cartType) {
        return cartType.getCartName();
    }

    @Override public void setCartData(CartData cartData) {
        this.cartData = cartData;
        // The new cart is saved under the session's current type, not a type taken from the cart.
        persistCurrentCart();
    }

    @Override
    public boolean isCartEmpty(CartType cartType) {
        // Reads storage, not cartData, so the given type can differ from the current one.
        String cartString = userPreference.getPersistedString(getCartStorageKey(cartType), "");
        CartData retrievedCart = JsonUtils.getInstance().fromJson(cartString, CartData.class);
        if (retrievedCart == null) {
            // A missing or unreadable entry is judged by a fresh default cart.
            retrievedCart = createDefaultCart();
        }
        return retrievedCart.getTotalItemsQuantity() == 0;
    }
}
