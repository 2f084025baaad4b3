/*
 * Holds a shopping cart split into per-brand carts (brandCarts) plus checkout details, and works
 * out the cart's money and item totals. Each fee getter returns the server's figure from
 * cartFeeFromServer when it has one and otherwise sums local per-brand values. Every item change
 * that touches the brand map clears cartFeeFromServer, so the next reads recompute locally until
 * setCartFeeFromServer stores fresh figures. The cart can travel as a Parcel, as Java
 * serialization or as a JSON request body, and each path carries a different set of fields.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.ReplacementPreferenceEnum;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.response.RefreshCartResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is both Parcelable and Serializable. The parcel path writes only some fields, in a fixed order
 * that the Parcel constructor must read back in the same order.
 */
public class CartData implements Parcelable, Serializable {
    /**
     * Lets the Android Parcelable framework rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<CartData> CREATOR = new Creator<CartData>() {
        @Override
        public CartData createFromParcel(Parcel source) {
            return new CartData(source);
        }

        @Override
        public CartData[] newArray(int size) {
            return new CartData[size];
        }
    };
    private final static String TAG = "CartData";
    private String contactPhoneNumber;
    private String customerNotes;
    /**
     * Boxed so that a missing value stays null, which isLock reads as false; paymentDeviceId and
     * checkedOut are read the same way.
     */
    private Boolean lock;
    private Integer paymentDeviceId;
    private String replacementPreference;
    private Address shippingAddress;
    private Boolean checkedOut;
    private Coupon coupon;
    /**
     * Being transient keeps it out of Java serialization, but writeToParcel still writes it, and
     * equals and hashCode compare it.
     */
    public transient String hashString;
    private transient String promoCode;
    private String countryCode;
    private String currency;
    private Company company;
    /**
     * Keys must come from BrandCartData.getBrandKey so that the lookups in getBrandCartData,
     * removeCartItem and removeBrandCart find the entries.
     */
    @SerializedName("brand-carts")
    private HashMap<String, BrandCartData> brandCarts;
    /**
     * While set, any non-null part of it overrides the matching local sum in the fee getters; item
     * mutations null it.
     */
    private CartItemFeeDetails cartFeeFromServer;
    @SerializedName("deals")
    private CartDeals cartDeals;

    private String couponError;
    private boolean acceptedAlcoholAgreement;

    @SerializedName("shared")
    private SharedCartStatus sharedCartStatus;

    /**
     * Replacement items are checked alongside the cart items by hasAlcoholAndNotAgreed.
     */
    @SerializedName("customerReplacements")
    private HashMap<String, CustomerReplacementCartItem> customerReplacements;

    private String cartToken;

    /**
     *  this is for refreshCart API
     */
    private RefreshCartResponse.Result result;

    /**
     * Copies brand details onto each brand cart whose brand id is a key of brandMap; brand carts
     * with no matching entry keep their current values, and a null or empty map changes nothing.
     */
    public void setBrandValues(Map<String, Brand> brandMap) {
        if (getBrandCartsSize() == 0 || brandMap == null || brandMap.isEmpty()) {
            return;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            if (brandMap.containsKey(brandCartData.getBrandId())) {
                brandCartData.setBrandValues(brandMap.get(brandCartData.getBrandId()));
            }
        }
    }

    public int getBrandCartsSize() {
        return brandCarts != null ? brandCarts.size() : 0;
    }

    /**
     * Returns the server subtotal when present, otherwise the sum of each brand cart's total
     * price, and 0 when there are no brand carts.
     */
    public float getTotalPrice() {
        if (cartFeeFromServer != null && cartFeeFromServer.getSubtotal() != null) {
            return cartFeeFromServer.getSubtotal().floatValue();
        }

        float totalPrice = 0;
        if (brandCarts == null) {
            return totalPrice;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            totalPrice += brandCartData.getTotalPrice();
        }
        return totalPrice;
    }

    /**
     * Always sums the local per-brand prices and ignores cartFeeFromServer for them, though the
     * membership discount added below may still come from the server.
     */
    public float getLocalTotalPrice(boolean includeMemberDiscount) {
        float totalPrice = 0;
        if (brandCarts == null) {
            return totalPrice;
        }
        for (BrandCartData brandCartData : brandCarts.values()) {
            totalPrice += brandCartData.getLocalTotalPrice();
        }
        // The discount is added, not subtracted, and the result is then floored at 0. For example,
        // brand totals of 30 and 20 with a discount of -60 give -10, which is returned as 0.
        totalPrice += getTotalMembershipDiscount(includeMemberDiscount);
        totalPrice = Math.max(0, totalPrice);
        return totalPrice;
    }

    /**
     * Builds a map from numeric brand id to brand total, which getDiscount passes to the coupon so
     * it can work out the order discount.
     */
    public HashMap<Integer, Float> getBrandIdAndTotalPrice() {
        if (brandCarts == null) {
            return new HashMap<>();
        }
        HashMap<Integer, Float> map = new HashMap<>(brandCarts.size());
        for (BrandCartData brandCartData : brandCarts.values()) {
            // A brand id that does not parse as an integer is logged and left out of the map, so
            // the coupon never sees that brand's total.
            try {
                map.put(Integer.parseInt(brandCartData.getBrandId()), brandCartData.getTotalPrice());
            } catch (NumberFormatException e) {
                LogUtils.d(TAG, e.getMessage());
            }
        }
        return map;
    }

    /**
     * Returns the server delivery figure when present; otherwise each brand cart computes its own
     * delivery charge with the cart's coupon, so a coupon can change the local delivery total.
     */
    public float getDeliveryCharge() {
        if (cartFeeFromServer != null && cartFeeFromServer.getDelivery() != null) {
            return cartFeeFromServer.getDelivery().floatValue();
        }

        float totalDeliveryCharge = 0;
        if (brandCarts == null) {
            return totalDeliveryCharge;
        }
        for (BrandCartData brandCartData : brandCarts.values()) {
            totalDeliveryCharge += brandCartData.getDeliveryCharge(coupon);
        }
        return totalDeliveryCharge;
    }

    /**
     * Returns the server concierge fee when present, otherwise the sum over the brand carts, and 0
     * when there are none.
     */
    public float getConciergeFee() {
        if (cartFeeFromServer != null && cartFeeFromServer.getConcierge() != null) {
            return cartFeeFromServer.getConcierge().floatValue();
        }

        float totalConciergeFee = 0;
        if (brandCarts == null) {
            return totalConciergeFee;
        }
        for (BrandCartData brandCartData : brandCarts.values()) {
            totalConciergeFee += brandCartData.getConciergeFee();
        }
        return totalConciergeFee;
    }

    /**
     * Has no local fallback, so the result is 0 whenever the server has not sent a
     * click-and-collect discount.
     */
    public float getCnCDiscount() {
        if (cartFeeFromServer != null && cartFeeFromServer.getClickAndCollectDiscount() != null) {
            return cartFeeFromServer.getClickAndCollectDiscount().floatValue();
        }
        return 0;
    }

    /**
     * Returns the server minimum-spend extra fee when present, otherwise the sum of each brand
     * cart's extra fee.
     */
    public float getMinimumSpendExtraFee() {
        if (cartFeeFromServer != null && cartFeeFromServer.getStoreMinimumSpendExtraFee() != null) {
            return cartFeeFromServer.getStoreMinimumSpendExtraFee().floatValue();
        }

        float minimumSpendExtraFee = 0;
        if (brandCarts == null) {
            return minimumSpendExtraFee;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            minimumSpendExtraFee += brandCartData.getMinimumSpendExtraFee();
        }
        return minimumSpendExtraFee;
    }

    public float getTotalNonMemberFee() {
        if (cartFeeFromServer != null && cartFeeFromServer.getNonMemberFee() != null) {
            return cartFeeFromServer.getNonMemberFee().floatValue();
        }

        float nonMemberFee = 0;
        // Goes through getBrandCarts, which creates and stores an empty map when brandCarts is
        // null, so reading this fee on an empty cart has that side effect.
        for (BrandCartData brandCartData : getBrandCarts().values()) {
            nonMemberFee += brandCartData.getNonMemberFee();
        }
        return nonMemberFee;
    }

    /**
     * Returns the server membership discount whenever present, even when includeMemberDiscount is
     * false. The flag only matters on the local path.
     */
    public float getTotalMembershipDiscount(boolean includeMemberDiscount) {
        if (cartFeeFromServer != null && cartFeeFromServer.getMembershipDiscount() != null) {
            return cartFeeFromServer.getMembershipDiscount().floatValue();
        }

        float membershipDiscount = 0;
        // With the flag false and no server value, the result is 0 and the brand carts are never
        // read.
        if (!includeMemberDiscount) {
            return membershipDiscount;
        }
        for (BrandCartData brandCartData : getBrandCarts().values()) {
            membershipDiscount += brandCartData.getMembershipDiscount();
        }
        return membershipDiscount;
    }

    /**
     * Turns a null or empty error into "", so callers can always treat the result as a string.
     */
    public String getCouponError() {
        if (!TextUtils.isEmpty(couponError)) {
            return couponError;
        } else {
            return "";
        }
    }

    public void setCouponError(String couponError) {
        this.couponError = couponError;
    }


    /**
     * Returns true as soon as any brand cart asks for the concierge fee to be shown, and false
     * when there are no brand carts.
     */
    public boolean shouldDisplayConciergeFee() {
        if (brandCarts != null) {
            for (BrandCartData brandCartData : brandCarts.values()) {
                if (brandCartData.shouldDisplayConciergeFee()) {
                    return true;
                }
            }
        }
        return false;
    }

    public float getDiscount() {
        // {cartFeeFromServer is null} fall back to coupon's calculation
        if (cartFeeFromServer != null && cartFeeFromServer.getDiscount() != null) {
            return cartFeeFromServer.getDiscount().floatValue();
        }

        // Without a server figure, the coupon works out the discount from the per-brand totals
        // map; with no coupon the discount is 0.
        return coupon != null ? coupon.getOrderDiscountAmount(getBrandIdAndTotalPrice()) : 0;
    }

    /**
     * Returns the server total when present. Otherwise it combines the parts, and each part may
     * still come from the server or from local sums on its own.
     */
    public float getGrandTotal(boolean includeMemberDiscount) {
        if (cartFeeFromServer != null && cartFeeFromServer.getTotal() != null) {
            return cartFeeFromServer.getTotal().floatValue();
        }

        float membershipDiscount = getTotalMembershipDiscount(includeMemberDiscount);
        float total = getTotalPrice() - getDiscount();
        // The subtotal after discounts is floored at 0 before fees are added, so a discount larger
        // than the subtotal cannot cut into fees. For example, price 20, discount 30 and
        // membership 0 give max(0, -10) = 0, and adding delivery 4 gives 4. With price 50,
        // discount 10, membership -5, delivery 4, concierge 2, minimum-spend 0 and non-member fee
        // 1: 50 - 10 = 40, 40 + (-5) = 35, then 35 + 4 + 2 + 0 + 1 = 42.
        total = Math.max(0, total + membershipDiscount);
        total += getDeliveryCharge()
                + getConciergeFee()
                + getMinimumSpendExtraFee()
                + getTotalNonMemberFee();
        // A second floor keeps the result from going negative when the fee parts sum below zero.
        if (total < 0) {
            total = 0;
        }
        return total;
    }

    /**
     * Searches each brand cart in turn and returns the first match. HashMap order is unspecified,
     * so if the same id exists in two brand carts, which one is returned is not fixed.
     */
    @Nullable
    public CartItem findCartItem(String itemId) {
        if (TextUtils.isEmpty(itemId) || brandCarts == null) {
            return null;
        }

        // TODO: Optimize the loop
        CartItem cartItem = null;
        for (BrandCartData brandCartData : brandCarts.values()) {
            cartItem = brandCartData.getCartItem(itemId);
            if (cartItem != null) {
                return cartItem;
            }
        }
        return cartItem;
    }

    /**
     * Works like findCartItem but looks items up by their id key through getCartItemByKey.
     */
    public CartItem findCartItemByKey(String idKey) {
        if (TextUtils.isEmpty(idKey) || brandCarts == null) {
            return null;
        }

        // TODO: Optimize the loop
        CartItem cartItem = null;
        for (BrandCartData brandCartData : brandCarts.values()) {
            cartItem = brandCartData.getCartItemByKey(idKey);
            if (cartItem != null) {
                return cartItem;
            }
        }
        return cartItem;
    }

    /**
     * Adds or replaces one item. The brand cart is looked up by brandCartData.getId(); when the id
     * is absent, the passed object itself is put into the map and receives the item.
     */
    public void updateCartItem(BrandCartData brandCartData, CartItem cartItem) {
        if (brandCartData == null || cartItem == null) {
            return;
        }

        BrandCartData originBrandCartData = getBrandCarts().get(brandCartData.getId());
        if (originBrandCartData == null) {
            getBrandCarts().put(brandCartData.getId(), brandCartData);
            originBrandCartData = brandCartData;
        }

        HashMap<String, CartItem> cartItems = originBrandCartData.getItems();
        if (cartItems == null) {
            cartItems = new HashMap<>();
            originBrandCartData.setItems(cartItems);
        }
        // Items are keyed by cartItem.getId(), so an item with the same id overwrites the earlier
        // entry.
        cartItems.put(cartItem.getId(), cartItem);

        // avoid cartFee be different from server
        cartFeeFromServer = null;
        // Clears the brand cart's cached calculation so that its local totals include the new
        // item.
        originBrandCartData.invalidateCalculationResult(false);
    }

    /**
     * Replaces the passed brand cart's items with a new map holding only this item. It does not
     * add the brand cart to brandCarts, clear cartFeeFromServer or invalidate cached results, so
     * callers must handle those steps when they need them.
     */
    public void clearAndUpdateCartItem(BrandCartData brandCartData, CartItem cartItem) {
        if (brandCartData == null || cartItem == null) {
            return;
        }

        HashMap<String, CartItem> cartItems = new HashMap<>();
        brandCartData.setItems(cartItems);
        cartItems.put(cartItem.getId(), cartItem);
    }

    /**
     * Removes the item whose key CartItem.getIdKey builds from brandId and variantId; both must be
     * non-empty or nothing happens.
     */
    public void removeCartItem(String brandId, String variantId) {
        if (TextUtils.isEmpty(brandId) || TextUtils.isEmpty(variantId)) {
            return;
        }

        BrandCartData brandCartData = getBrandCarts().get(BrandCartData.getBrandKey(brandId));
        if (brandCartData == null) {
            return;
        }

        if (brandCartData.getItems() != null) {
            brandCartData.getItems().remove(CartItem.getIdKey(brandId, variantId));
        }

        // A brand cart left with no items is taken out of brandCarts completely, so the brand no
        // longer shows up in any totals.
        if (brandCartData.getItems() == null || brandCartData.getItems().isEmpty()) {
            removeBrandCart(brandId);
        }

        // avoid cartFee be different from server
        cartFeeFromServer = null;
        // Runs even when the brand cart was just removed from the map; it acts on the object still
        // held here.
        brandCartData.invalidateCalculationResult(false);
    }

    /**
     * Works like removeCartItem but takes a ready-made item key. Only the key is checked for
     * emptiness; brandId goes to getBrandKey as given.
     */
    public void removeCartItemByKey(String brandId, String idKey) {
        if (TextUtils.isEmpty(idKey)) {
            return;
        }

        BrandCartData brandCartData = getBrandCarts().get(BrandCartData.getBrandKey(brandId));
        if (brandCartData == null) {
            return;
        }

        if (brandCartData.getItems() != null) {
            brandCartData.getItems().remove(idKey);
        }

        if (brandCartData.getItems() == null || brandCartData.getItems().isEmpty()) {
            removeBrandCart(brandId);
        }

        // avoid cartFee be different from server
        cartFeeFromServer = null;
        brandCartData.invalidateCalculationResult(false);
    }

    /**
     * Returns 0 when no item matches, so callers cannot tell an absent item from one with a
     * quantity of 0.
     */
    public int getItemQuantity(String variantId) {
        CartItem item = findCartItem(variantId);
        return null != item ? item.getQuantity() : 0;
    }

    /**
     * Adds up the quantities of every item in the brand cart with the given product id. For
     * example, two variants of one product with quantities 2 and 3 give 5; an unknown brand or a
     * brand cart with no items gives 0.
     */
    public int getSameItemsTotalQuantity(String brandId, String productId) {
        BrandCartData brandCartData = getBrandCartData(brandId);
        int quantity = 0;
        if (brandCartData != null && brandCartData.getItems() != null) {
            for (CartItem cartItem : brandCartData.getItems().values()) {
                // productId is the argument of equals, so a null productId matches nothing.
                if (cartItem.getProductId().equals(productId)) {
                    quantity += cartItem.getQuantity();
                }
            }
        } else {
            return quantity;
        }
        return quantity;
    }

    public String getItemNotes(String variantId) {
        CartItem item = findCartItem(variantId);
        return null != item ? item.getNotes() : null;
    }

    public String getReplacementOption(String variantId) {
        CartItem item = findCartItem(variantId);
        return null != item ? item.getReplacementOption() : null;
    }

    public BrandCartData getBrandCartData(String brandId) {
        return brandCarts == null ? null : brandCarts.get(BrandCartData.getBrandKey(brandId));
    }

    /**
     * Counts distinct items for which isAvailable is true, not their quantities.
     */
    public int getValidItemCount() {
        if (brandCarts == null) {
            return 0;
        }

        int validItemCount = 0;
        for (BrandCartData brandCartData : brandCarts.values()) {
            HashMap<String, CartItem> cartItems = brandCartData.getItems();
            if (cartItems != null) {
                for (CartItem cartItem : cartItems.values()) {
                    if (cartItem.isAvailable()) {
                        validItemCount++;
                    }
                }
            }
        }
        return validItemCount;
    }

    /**
     * Each brand cart reports its own count through getItemsCount and the counts are summed.
     */
    public int getTotalItemsCount() {
        int itemsCount = 0;
        if (brandCarts == null) {
            return itemsCount;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            itemsCount += brandCartData.getItemsCount();
        }
        return itemsCount;
    }

    /**
     * Sums quantities, unlike getTotalItemsCount. For example, one item with quantity 3 and one
     * with quantity 2 give 5.
     */
    public int getTotalItemsQuantity() {
        int itemsQuantity = 0;
        if (brandCarts == null) {
            return itemsQuantity;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            if (brandCartData.getItems() != null) {
                for (CartItem cartItem : brandCartData.getItems().values()) {
                    itemsQuantity += cartItem.getQuantity();
                }
            }
        }
        return itemsQuantity;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public String getCustomerNotes() {
        return customerNotes;
    }

    public void setCustomerNotes(String customerNotes) {
        this.customerNotes = customerNotes;
    }

    /**
     * A lock value that was never set reads as false.
     */
    public boolean isLock() {
        return null != lock ? lock : false;
    }

    public void setLock(boolean value) {
        this.lock = value;
    }

    public int getPaymentDeviceId() {
        return null != paymentDeviceId ? paymentDeviceId : 0;
    }

    public void setPaymentDeviceId(int paymentDeviceId) {
        this.paymentDeviceId = paymentDeviceId;
    }

    public String getReplacementPreference() {
        return replacementPreference;
    }

    public void setReplacementPreference(String replacementPreference) {
        this.replacementPreference = replacementPreference;
    }

    /**
     * A null or empty preference falls back to NO_REPLACEMENTS_DESIRED; any other value is
     * resolved through fromTitle.
     */
    public ReplacementPreferenceEnum getReplacementPreferenceEnum() {
        if (!Strings.isNullOrEmpty(replacementPreference)) {
            return ReplacementPreferenceEnum.fromTitle(getReplacementPreference());
        }
        return ReplacementPreferenceEnum.NO_REPLACEMENTS_DESIRED;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    /**
     * An address only counts when its country is non-empty.
     */
    public boolean hasShippingAddress() {
        if (shippingAddress == null) return false;
        return !Strings.isNullOrEmpty(shippingAddress.getCountry());
    }

    /**
     * Returns whichever brand cart the HashMap iterator yields first, which is not tied to
     * insertion order; null when there are none.
     */
    @Nullable
    public BrandCartData getFirstBrandCart() {
        if (brandCarts == null || !brandCarts.values().iterator().hasNext()) {
            return null;
        }
        return brandCarts.values().iterator().next();
    }

    /**
     * Creates and stores an empty map on first use, so changes made to the returned map are kept
     * in the cart.
     */
    @NonNull
    public HashMap<String, BrandCartData> getBrandCarts() {
        if (brandCarts == null) {
            brandCarts = new HashMap<>();
        }
        return brandCarts;
    }

    public void setBrandCarts(HashMap<String, BrandCartData> brandCarts) {
        this.brandCarts = brandCarts;
    }

    /**
     * Stores under the normalized brand key, replacing any brand cart already under it.
     */
    public void setBrandCart(String brandId, BrandCartData brandCartData) {
        if (brandCarts == null) {
            brandCarts = new HashMap<>();
        }
        String key = BrandCartData.getBrandKey(brandId);
        brandCarts.put(key, brandCartData);
    }

    /**
     * Uses the same key normalization as setBrandCart, so passing a raw brand id is enough.
     */
    public void removeBrandCart(String brandId) {
        if (brandCarts == null) {
            return;
        }
        String key = BrandCartData.getBrandKey(brandId);
        brandCarts.remove(key);
    }

    /**
     * Returns null both when the key is absent and when there are no replacements at all.
     */
    public CustomerReplacementCartItem getCustomerReplacement(String key) {
        if (customerReplacements == null) {
            return null;
        }
        return customerReplacements.get(key);
    }

    // never returns null
    public HashMap<String, CustomerReplacementCartItem> getCustomerReplacements() {
        // The empty map returned here is not stored in the field, so entries added to it are not
        // kept in the cart.
        if (customerReplacements == null) {
            return new HashMap<>();
        }
        return customerReplacements;
    }

    public void setCustomerReplacements(HashMap<String, CustomerReplacementCartItem> customerReplacements) {
        this.customerReplacements = customerReplacements;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isCheckedOut() {
        return null != checkedOut ? checkedOut : false;
    }

    public void setCheckedOut(boolean value) {
        checkedOut = value;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCartFeeFromServer(CartItemFeeDetails cartFeeFromServer) {
        this.cartFeeFromServer = cartFeeFromServer;
    }

    public CartItemFeeDetails getCartFeeFromServer() {
        return cartFeeFromServer;
    }

    public CartDeals getCartDeals() {
        return cartDeals;
    }

    public void setCartDeals(CartDeals cartDeals) {
        this.cartDeals = cartDeals;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    /**
     * Once the agreement has been accepted this returns false straight away; otherwise it is true
     * if any cart item or customer replacement is alcohol.
     */
    public boolean hasAlcoholAndNotAgreed() {
        if (acceptedAlcoholAgreement) {
            return false;
        }

        if (brandCarts != null && !brandCarts.isEmpty()) {
            for (BrandCartData brandCartData : brandCarts.values()) {
                if (brandCartData.getItems() != null && !brandCartData.getItems().isEmpty()) {
                    for (CartItem cartItem : brandCartData.getItems().values()) {
                        if (cartItem.isAlcohol()) {
                            return true;
                        }
                    }
                }
            }
        }

        // Replacement items are checked too, so a cart whose own items contain no alcohol can
        // still need the agreement.
        if (customerReplacements != null && !customerReplacements.isEmpty()) {
            for (CustomerReplacementCartItem cartItem : customerReplacements.values()) {
                if (cartItem.isAlcohol()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setAcceptedAlcoholAgreement(boolean acceptedAlcoholAgreement) {
        this.acceptedAlcoholAgreement = acceptedAlcoholAgreement;
    }

    public SharedCartStatus getSharedCartStatus() {
        return sharedCartStatus;
    }

    public RefreshCartResponse.Result getResult() {
        return result;
    }

    public void setResult(RefreshCartResponse.Result result) {
        this.result = result;
    }

    /**
     * Leaves out company, fees, deals, coupon error, promo code, token and refresh result.
     */
    @Override
    public String toString() {
        return "CartData{" +
                "contactPhoneNumber='" + contactPhoneNumber + '\'' +
                ", customerNotes='" + customerNotes + '\'' +
                ", lock=" + lock +
                ", paymentDeviceId=" + paymentDeviceId +
                ", replacementPreference='" + replacementPreference + '\'' +
                ", shippingAddress=" + shippingAddress +
                ", checkedOut=" + checkedOut +
                ", coupon=" + coupon +
                ", hashString='" + hashString + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", currency='" + currency + '\'' +
                ", brandCarts=" + brandCarts + '\'' +
                ", sharedCartStatus=" + sharedCartStatus +
                '}';
    }

    /**
     * Writes only some fields. cartFeeFromServer, cartDeals, couponError,
     * acceptedAlcoholAgreement, promoCode, cartToken and result are not written, so they are null
     * or false after unparcelling. writeValue keeps nulls for the boxed fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactPhoneNumber);
        dest.writeString(this.customerNotes);
        dest.writeValue(this.lock);
        dest.writeValue(this.paymentDeviceId);
        dest.writeString(this.replacementPreference);
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeValue(this.checkedOut);
        dest.writeParcelable(this.coupon, flags);
        dest.writeString(this.hashString);
        dest.writeString(this.countryCode);
        dest.writeString(this.currency);
        dest.writeParcelable(this.company, flags);
        // The maps go through Java serialization, so BrandCartData, CustomerReplacementCartItem
        // and everything they hold must be Serializable.
        dest.writeSerializable(this.brandCarts);
        dest.writeSerializable(this.customerReplacements);
        dest.writeParcelable(this.sharedCartStatus, flags);
    }

    public CartData() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; changing either method without
     * the other corrupts every later field.
     */
    protected CartData(Parcel in) {
        this.contactPhoneNumber = in.readString();
        this.customerNotes = in.readString();
        this.lock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.paymentDeviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.replacementPreference = in.readString();
        this.shippingAddress = in.readParcelable(Address.class.getClassLoader());
        this.checkedOut = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.coupon = in.readParcelable(Coupon.class.getClassLoader());
        this.hashString = in.readString();
        this.countryCode = in.readString();
        this.currency = in.readString();
        this.company = in.readParcelable(Company.class.getClassLoader());
        // The unchecked cast relies on writeToParcel having written a HashMap of this type at this
        // position.
        this.brandCarts = (HashMap<String, BrandCartData>) in.readSerializable();
        this.customerReplacements = (HashMap<String, CustomerReplacementCartItem>) in.readSerializable();
        this.sharedCartStatus = in.readParcelable(SharedCartStatus.class.getClassLoader());
    }

    /**
     * Uses the default mobile type by passing null.
     */
    public String generateFullJson(ServiceType serviceType) {
        return generateFullJson(serviceType, null);
    }

    /**
     * Turns the cart into JSON with the app's JsonUtils, then adds serviceType and mobileType as
     * extra top-level keys.
     */
    public String generateFullJson(ServiceType serviceType, String mobileType) {
        try {
            String cartJson = JsonUtils.getInstance().toJson(this);
            JsonParser parser = new JsonParser();
            // The Gson string is parsed again into an org.json JSONObject so that the extra keys
            // can be put into it.
            JSONObject cartObj = new JSONObject(parser.parse(cartJson).toString());
            cartObj.put("serviceType", serviceType.getValue());
            // A null or empty mobile type becomes "android".
            mobileType = TextUtils.isEmpty(mobileType) ? "android" : mobileType;
            cartObj.put("mobileType", mobileType);
            return cartObj.toString();
        } catch (JSONException e) {
            // On JSONException the method returns null instead of throwing, so callers must check
            // the result for null.
            return null;
        }
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * True when any brand cart's shipping mode counts as offline according to
     * ShippingMode.isOfflineMode; false for a missing or empty map.
     */
    public boolean hasOfflineBrandCartData() {
        if (brandCarts == null || brandCarts.isEmpty()) {
            return false;
        }

        for (BrandCartData brandCartData : brandCarts.values()) {
            if (ShippingMode.isOfflineMode(brandCartData.getShippingMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares every field except promoCode, cartToken and result, including fee details, deals,
     * coupon error and the alcohol flag. Two carts that differ only in server fees are therefore
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof CartData)) return false;

        CartData cartData = (CartData) o;

        // The primitive flag is compared first because that is the cheapest check.
        if (acceptedAlcoholAgreement != cartData.acceptedAlcoholAgreement) return false;
        if (contactPhoneNumber != null ? !contactPhoneNumber.equals(cartData.contactPhoneNumber) : cartData.contactPhoneNumber != null)
            return false;
        if (customerNotes != null ? !customerNotes.equals(cartData.customerNotes) : cartData.customerNotes != null)
            return false;
        if (lock != null ? !lock.equals(cartData.lock) : cartData.lock != null) return false;
        if (paymentDeviceId != null ? !paymentDeviceId.equals(cartData.paymentDeviceId) : cartData.paymentDeviceId != null)
            return false;
        if (replacementPreference != null ? !replacementPreference.equals(cartData.replacementPreference) : cartData.replacementPreference != null)
            return false;
        if (shippingAddress != null ? !shippingAddress.equals(cartData.shippingAddress) : cartData.shippingAddress != null)
            return false;
        if (checkedOut != null ? !checkedOut.equals(cartData.checkedOut) : cartData.checkedOut != null)
            return false;
        if (coupon != null ? !coupon.equals(cartData.coupon) : cartData.coupon != null)
            return false;
        if (hashString != null ? !hashString.equals(cartData.hashString) : cartData.hashString != null)
            return false;
        if (countryCode != null ? !countryCode.equals(cartData.countryCode) : cartData.countryCode != null)
            return false;
        if (currency != null ? !currency.equals(cartData.currency) : cartData.currency != null)
            return false;
        if (company != null ? !company.equals(cartData.company) : cartData.company != null)
            return false;
        if (cartFeeFromServer != null ? !cartFeeFromServer.equals(cartData.cartFeeFromServer) : cartData.cartFeeFromServer != null)
            return false;
        if (couponError != null ? !couponError.equals(cartData.couponError) : cartData.couponError != null)
            return false;
        if (sharedCartStatus != null ? !sharedCartStatus.equals(cartData.sharedCartStatus) : cartData.sharedCartStatus != null)
            return false;
        if (brandCarts != null ? !brandCarts.equals(cartData.brandCarts) : cartData.brandCarts != null)
            return false;
        if (customerReplacements != null ? !customerReplacements.equals(cartData.customerReplacements) : cartData.customerReplacements != null)
            return false;
        return cartDeals != null ? cartDeals.equals(cartData.cartDeals) : cartData.cartDeals == null;

    }

    /**
     * Uses the same fields as equals, with the usual multiply-by-31 chaining, so equal carts
     * always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = contactPhoneNumber != null ? contactPhoneNumber.hashCode() : 0;
        result = 31 * result + (customerNotes != null ? customerNotes.hashCode() : 0);
        result = 31 * result + (lock != null ? lock.hashCode() : 0);
        result = 31 * result + (paymentDeviceId != null ? paymentDeviceId.hashCode() : 0);
        result = 31 * result + (replacementPreference != null ? replacementPreference.hashCode() : 0);
        result = 31 * result + (shippingAddress != null ? shippingAddress.hashCode() : 0);
        result = 31 * result + (checkedOut != null ? checkedOut.hashCode() : 0);
        result = 31 * result + (coupon != null ? coupon.hashCode() : 0);
        result = 31 * result + (hashString != null ? hashString.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        result = 31 * result + (cartFeeFromServer != null ? cartFeeFromServer.hashCode() : 0);
        result = 31 * result + (couponError != null ? couponError.hashCode() : 0);
        result = 31 * result + (acceptedAlcoholAgreement ? 1 : 0);
        result = 31 * result + (sharedCartStatus != null ? sharedCartStatus.hashCode() : 0);
        result = 31 * result + (brandCarts != null ? brandCarts.hashCode() : 0);
        result = 31 * result + (customerReplacements != null ? customerReplacements.hashCode() : 0);
        result = 31 * result + (cartDeals != null ? cartDeals.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
