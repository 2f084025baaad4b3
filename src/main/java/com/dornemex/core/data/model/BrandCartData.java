/*
 * Holds one brand's share of a shopping cart: store and brand ids, fee and threshold settings
 * copied from a Brand, the chosen delivery or pickup slot, and the cart items keyed by string. The
 * price and fee getters first return a server-calculated value if one has been set. Otherwise they
 * compute a local value from the available items, and invalidateCalculationResult clears the
 * server values to force that local path. getDeliveryCharge combines the base fee, a free-delivery
 * threshold that a coupon can override, and the slot's peak fee. Instances travel through Parcel
 * or Java serialization, and equality depends on the brand id alone.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BrandCartData implements Parcelable, Serializable {
    private static final String TAG = "BrandCartData";

    /**
     * Format for the cart id that getBrandKey builds; brand id "12" gives "brand-cart-12".
     */
    private static final String BRAND_ID_PREFIX = "brand-cart-%s";

    /**
     * Boxed so it can stay null; the string getter then returns the text "null".
     */
    private Integer storeId;

    private Integer brandId;

    private String brandName;

    /**
     * Kept as text; getDeliveryCharge treats an empty or null value as zero.
     */
    private String deliveryFee;

    private String conciergeFee;

    private String freeDeliveryAmount;

    /**
     * Holds the key from getBrandKey, which getFreeDeliveryAmount uses to find this brand's entry
     * in a coupon.
     */
    private String id;

    private BrandCartDeliveryTiming delivery;

    private BrandCartDeliveryTiming pickup;

    private String slug;

    /**
     * Keys come from CartItem.getIdKey with the brand id, so getCartItem can rebuild them from an
     * item id.
     */
    private HashMap<String, CartItem> items;

    private boolean freeDeliveryEligible;

    private String minimumSpend;

    private String minimumSpendExtraFee;

    /**
     * Stored as the mode title so it parcels as a plain string; getShippingMode converts it back.
     */
    private String shippingMode = ShippingMode.REGULAR.getModeTitle();

    private MembershipProgram membershipProgram;

    private String serviceType;

    private boolean isStoreClosed;

    private boolean isSupportAsap;

    private int estimatedDeliveryTime;

    // return values from backend BrandCart calculation
    private String brandTotalPriceFromServer;
    /**
     * The FromServer strings take priority in their getters whenever they are non-empty.
     */
    private String conciergeFeeFromServer;
    private String minimumSpendExtraFeeFromServer;

    private String nonMemberFeeFromServer;
    private String membershipDiscountFromServer;
    // local pre-calculation
    private transient float brandDealDiscountFromLocalCalculation;

    /**
     * Leaves every field unset; items stays null until setItems or setItem provides a map.
     */
    public BrandCartData() {}

    /**
     * Reads must follow the exact order of writeToParcel. The FromServer values are not in the
     * parcel, so a restored cart computes its prices locally.
     */
    protected BrandCartData(Parcel in) {
        storeId = (Integer) in.readValue(Integer.class.getClassLoader());
        brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        brandName = in.readString();
        deliveryFee = in.readString();
        conciergeFee = in.readString();
        freeDeliveryAmount = in.readString();
        id = in.readString();
        delivery = in.readParcelable(BrandCartDeliveryTiming.class.getClassLoader());
        pickup = in.readParcelable(BrandCartDeliveryTiming.class.getClassLoader());
        slug = in.readString();
        // writeSerializable stores the whole map, so every CartItem in it must be Serializable.
        items = (HashMap<String, CartItem>) in.readSerializable();
        // Booleans are carried as one byte, and any non-zero byte reads as true.
        freeDeliveryEligible = in.readByte() != 0;
        minimumSpend = in.readString();
        minimumSpendExtraFee = in.readString();
        shippingMode = in.readString();
        membershipProgram = in.readParcelable(MembershipProgram.class.getClassLoader());
        serviceType = in.readString();
        isStoreClosed = in.readByte() != 0;
        isSupportAsap = in.readByte() != 0;
        estimatedDeliveryTime = in.readInt();
        // The transient discount is dropped by Java serialization but still carried in the parcel.
        brandDealDiscountFromLocalCalculation = in.readFloat();
    }

    public BrandCartData(final Brand brand) {
        setBrandValues(brand);
    }

    /**
     * Builds the composite key from brand id and item id; returns null for an empty id or an
     * absent map.
     */
    public CartItem getCartItem(final String itemId) {
        if (!TextUtils.isEmpty(itemId) && items != null) {
            return items.get(CartItem.getIdKey(String.valueOf(brandId), itemId));
        }
        return null;
    }

    public CartItem getCartItemByKey(final String key) {
        if (!TextUtils.isEmpty(key) && items != null) {
            return items.get(key);
        }
        return null;
    }

    /**
     * Linear scan using CartItem.equals that returns the key of the first match, or null.
     */
    public String getCartItemKey(final CartItem item) {
        if (items != null) {
            for (Map.Entry<String, CartItem> cartItemEntry : items.entrySet()) {
                if (cartItemEntry.getValue().equals(item)) {
                    return cartItemEntry.getKey();
                }
            }
        }
        return null;
    }

    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    public Integer getBrandIdWithInteger() {
        return brandId;
    }

    /**
     * Yields "null" when no numeric brand id was ever set.
     */
    public String getBrandId() {
        return String.valueOf(brandId);
    }

    /**
     * Non-numeric or null input throws NumberFormatException, which is logged, and the previous
     * brand id is kept.
     */
    public void setBrandId(final String brandId) {
        try {
            this.brandId = Integer.valueOf(brandId);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "Error while setting brandId= " + brandId, e);
        }
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    public BrandCartDeliveryTiming getPickup() {
        return pickup;
    }

    public void setPickup(final BrandCartDeliveryTiming pickup) {
        this.pickup = pickup;
    }

    public BrandCartDeliveryTiming getDelivery() {
        return delivery;
    }

    public void setDelivery(final BrandCartDeliveryTiming delivery) {
        this.delivery = delivery;
    }

    /**
     * An empty string when nothing is available makes getDeliveryCharge use a base fee of zero.
     */
    public String getDeliveryFee() {
        if(isAllItemsUnAvailable()){
           return "";
        }
        return deliveryFee;
    }

    /**
     * True for a null or empty map; stops and returns false at the first available item.
     */
    public Boolean isAllItemsUnAvailable(){
        HashMap<String, CartItem> mm = getItems();
        if(mm != null){
            Set<String> keys = mm.keySet();
            for (String key: keys) {
                if (mm.get(key).isAvailable()) return false;
            }
            return true;
        } return true;
    }

    public void setDeliveryFee(final String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    /**
     * Server value first; otherwise programFeePercentage of getTotalPrice divided by 100, so 5
     * percent of 40 gives 2; zero when there is no program.
     */
    public float getNonMemberFee() {
        if (!TextUtils.isEmpty(nonMemberFeeFromServer)) {
            return Float.valueOf(nonMemberFeeFromServer);
        }

        if (membershipProgram == null) {
            return 0;
        }

        return membershipProgram.getProgramFeePercentage() * getTotalPrice() / 100;
    }

    public void setNonMemberFeeFromServer(final String nonMemberFeeFromServer) {
        this.nonMemberFeeFromServer = nonMemberFeeFromServer;
    }

    /**
     * Without a server value, sums membership amount times quantity minus item total for available
     * items that have no unavailable add-ons. For example, "12", quantity 2 and total "20"
     * contribute 4.
     */
    public float getMembershipDiscount() {
        if (!TextUtils.isEmpty(membershipDiscountFromServer)) {
            return Float.valueOf(membershipDiscountFromServer);
        }

        float totalMembershipSaving = 0;
        if (items != null) {
            for (CartItem item : items.values()) {
                String membershipTotal = item.getMembershipAmount();
                String productTotal = item.getTotalAmount();

                if (!TextUtils.isEmpty(membershipTotal) && !TextUtils.isEmpty(productTotal) && item.isAvailable() && !item.hasUnavailableAddOnItems()) {
                    float membershipAmount = Float.valueOf(membershipTotal) * item.getQuantity();
                    float productAmount = Float.valueOf(productTotal);

                    totalMembershipSaving += membershipAmount - productAmount;
                }
            }
        }
        return totalMembershipSaving;
    }

    public void setMembershipDiscountFromServer(final String membershipDiscountFromServer) {
        this.membershipDiscountFromServer = membershipDiscountFromServer;
    }

    /**
     * getTotalPrice subtracts this from the local item sum; invalidateCalculationResult can reset
     * it to zero.
     */
    public void setBrandDealDiscountFromLocalCalculation(final float brandDealDiscountFromLocalCalculation) {
        this.brandDealDiscountFromLocalCalculation = brandDealDiscountFromLocalCalculation;
    }

    public String getFreeDeliveryAmount() {
        return freeDeliveryAmount;
    }

    /**
     * Private; only setBrandValues fills it.
     */
    private void setFreeDeliveryAmount(final String freeDeliveryAmount) {
        this.freeDeliveryAmount = freeDeliveryAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public Integer getStoreIdWithInteger() {
        return storeId;
    }

    public String getStoreId() {
        return String.valueOf(storeId);
    }

    public void setStoreId(final String storeId) {
        try {
            this.storeId = Integer.valueOf(storeId);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "Error while setting storeId= " + storeId, e);
        }
    }

    /**
     * Stores the given map itself, so later changes through setItem or removeCartItem affect the
     * caller's map too.
     */
    public void setItems(final HashMap<String, CartItem> items) {
        this.items = items;
    }

    /**
     * Creates the map on first use; an existing key is overwritten.
     */
    public void setItem(String id, CartItem item) {
        if (this.items == null) {
            this.items = new HashMap<>();
        }

        this.items.put(id, item);
    }

    public HashMap<String, CartItem> getItems() {
        return items;
    }

    @Nullable
    public ArrayList<CartItem> getItemsAsList() {
        // Returns null rather than an empty list, and a fresh list on each call.
        return items != null && !items.isEmpty() ? new ArrayList<>(items.values()) : null;
    }

    /**
     * Server total if set; else sums totals of available items without unavailable add-ons and
     * subtracts the local deal discount, so items 10 and 15 with discount 5 give 20.
     */
    public float getTotalPrice() {
        if (!TextUtils.isEmpty(brandTotalPriceFromServer)) {
            return Float.valueOf(brandTotalPriceFromServer);
        }

        float totalPrice = 0;

        if (items != null) {
            for (CartItem item : items.values()) {
                if (!TextUtils.isEmpty(item.getTotalAmount()) && item.isAvailable() && !item.hasUnavailableAddOnItems())
                    totalPrice += Float.valueOf(item.getTotalAmount());
            }
        }
        return totalPrice - brandDealDiscountFromLocalCalculation;
    }

    /**
     * Same item sum as getTotalPrice, but it ignores the server total and the deal discount.
     */
    public float getLocalTotalPrice() {
        float totalPrice = 0;

        if (items != null) {
            for (CartItem item : items.values()) {
                if (!TextUtils.isEmpty(item.getTotalAmount()) && item.isAvailable() && !item.hasUnavailableAddOnItems()) {
                    totalPrice += Float.valueOf(item.getTotalAmount());
                }
            }
        }
        return totalPrice;
    }

    /**
     * Server fee first, then the configured fee, and zero when both are empty.
     */
    public float getConciergeFee() {
        if (!TextUtils.isEmpty(conciergeFeeFromServer)) {
            return Float.valueOf(conciergeFeeFromServer);
        }
        return TextUtils.isEmpty(conciergeFee) ? 0 : Float.valueOf(conciergeFee);
    }

    public void setConciergeFee(final String conciergeFee) {
        this.conciergeFee = conciergeFee;
    }

    /**
     * Looks only at the configured fee, not at a server value.
     */
    public boolean shouldDisplayConciergeFee() {
        return !Strings.isNullOrEmpty(conciergeFee);
    }

    public float getDeliveryCharge() {
        return getDeliveryCharge(null);
    }

    /**
     * With fee "4", total 30 and threshold 25 the base becomes 0, and a slot peak fee of "2"
     * returns 2. An unset threshold reads as 0, so any non-negative total reaches it and drops the
     * base fee.
     */
    public float getDeliveryCharge(@Nullable final Coupon coupon) {
        float totalPrice = getTotalPrice();
        float deliveryFee = TextUtils.isEmpty(getDeliveryFee()) ? 0 : Float.valueOf(getDeliveryFee());

        if (totalPrice >= getFreeDeliveryAmount(coupon)) {
            deliveryFee = 0;
        }

        // Add the peak fee of the chosen delivery slot, if any
        return deliveryFee + ((this.delivery != null && this.delivery.getDeliveryPeakFee() != null && Float.valueOf(this.delivery.getDeliveryPeakFee()) != 0) ? Float.valueOf(this.delivery.getDeliveryPeakFee()) : 0);
    }

    /**
     * Adds the membership discount and non-member fee back onto the total; total 18 plus 2 and 0
     * against threshold 25 leaves 5. The result is never negative.
     */
    public float getRemainingSpendForFreeDelivery(@Nullable final Coupon coupon) {
        float subTotal = getTotalPrice() + getMembershipDiscount() + getNonMemberFee();
        float freeDeliveryAmount = getFreeDeliveryAmount(coupon);

        return subTotal < freeDeliveryAmount ? freeDeliveryAmount - subTotal : 0;
    }

    /**
     * Retrieves the free delivery minimum order amount.
     *
     * @param coupon A coupon wrapper.
     * @return The free delivery minimum order amount.
     */
    public float getFreeDeliveryAmount(@Nullable final Coupon coupon) {
        // A coupon entry stored under this cart's id overrides the brand's own threshold.
        if (coupon != null) {
            HashMap<String, Coupon.BrandCart> brands = coupon.getBrands();
            if (brands != null) {
                Coupon.BrandCart brandCart = brands.get(this.id);
                if (brandCart != null) {
                    return brandCart.getFreeDeliveryAmount();
                }
            }
        }
        if (!TextUtils.isEmpty(freeDeliveryAmount)) {
            return Float.valueOf(freeDeliveryAmount);
        }
        return 0;
    }

    /**
     * Empty means no minimum; non-numeric text throws NumberFormatException.
     */
    public float getMinimumSpend() {
        return TextUtils.isEmpty(minimumSpend) ? 0 : Float.parseFloat(minimumSpend);
    }

    private void setMinimumSpend(String minimumSpend) {
        this.minimumSpend = minimumSpend;
    }

    public float getBrandMinimumSpendExtraFee() {
        return TextUtils.isEmpty(minimumSpendExtraFee) ? 0 : Float.parseFloat(minimumSpendExtraFee);
    }

    /**
     * Server value first; otherwise the brand's extra fee applies only below the minimum, so
     * minimum 20 with total 15 returns the fee and total 20 returns 0.
     */
    public float getMinimumSpendExtraFee() {
        if (!TextUtils.isEmpty(minimumSpendExtraFeeFromServer)) {
            return Float.parseFloat(minimumSpendExtraFeeFromServer);
        }

        if (getTotalPrice() < getMinimumSpend()) {
            return getBrandMinimumSpendExtraFee();
        }

        return 0;
    }

    private void setMinimumSpendExtraFee(String minimumSpendExtraFee) {
        this.minimumSpendExtraFee = minimumSpendExtraFee;
    }

    /**
     * Copies the values of a brand into the cart.
     *
     * @param brand A brand.
     */
    public void setBrandValues(@NonNull final Brand brand) {
        // Each value goes through its setter, so a non-numeric store or brand id is logged and
        // skipped.
        setStoreId(brand.getStoreId());
        setBrandId(brand.getId());
        setBrandName(brand.getName());
        setDeliveryFee(brand.getDefaultDeliveryFee());
        setConciergeFee(brand.getDefaultConciergeFee());
        setFreeDeliveryAmount(brand.getMinimumOrderFreeDelivery());
        // The key uses the raw brand id string, not the parsed Integer.
        setId(getBrandKey(brand.getId()));
        setSlug(brand.getSlug());
        setFreeDeliveryEligible(brand.isFreeDeliveryEligible());
        setMinimumSpend(brand.getMinimumSpend());
        setMinimumSpendExtraFee(brand.getMinimumSpendExtraFee());
        setMembershipProgram(brand.getMembershipProgram());
        setServiceType(ServiceType.fromValue(brand.getServiceType()));
        setStoreClosed(brand.isClosed());
        setSupportAsap(brand.isSupportAsap());
        setEstimatedDeliveryTime(brand.getEstimatedDeliveryTime());
    }

    /**
     * Constructs the brand key.
     *
     * @param brandId A brand id.
     * @return The brand key.
     */
    public static String getBrandKey(@NonNull final String brandId) {
        return String.format(BRAND_ID_PREFIX, brandId);
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setBrandTotalPriceFromServer(String brandTotalPriceFromServer) {
        this.brandTotalPriceFromServer = brandTotalPriceFromServer;
    }

    public void setConciergeFeeFromServer(String conciergeFeeFromServer) {
        this.conciergeFeeFromServer = conciergeFeeFromServer;
    }

    public void setMinimumSpendExtraFeeFromServer(String minimumSpendExtraFeeFromServer) {
        this.minimumSpendExtraFeeFromServer = minimumSpendExtraFeeFromServer;
    }

    /**
     * Clears all stored server calculation results so that the next
     * price and fee getters compute their values locally.
     *
     * @param keepLocalDiscount true if want to keep brandDealDiscountFromLocalCalculation for next calculation
     */
    public void invalidateCalculationResult(boolean keepLocalDiscount) {
        // Clearing these makes every FromServer-aware getter fall back to local computation on its
        // next call.
        brandTotalPriceFromServer = null;
        conciergeFeeFromServer = null;
        minimumSpendExtraFeeFromServer = null;

        nonMemberFeeFromServer = null;
        membershipDiscountFromServer = null;

        // The local discount survives only when asked for, so getTotalPrice keeps subtracting it.
        if (!keepLocalDiscount) {
            brandDealDiscountFromLocalCalculation = 0;
        }
    }

    public boolean isFreeDeliveryEligible() {
        return freeDeliveryEligible;
    }

    public void setFreeDeliveryEligible(boolean freeDeliveryEligible) {
        this.freeDeliveryEligible = freeDeliveryEligible;
    }

    public void setShippingMode(final ShippingMode shippingMode) {
        // A null mode is stored as null and passed to ShippingMode.fromTitle on read.
        this.shippingMode = (shippingMode == null) ? null : shippingMode.getModeTitle();
    }

    public ShippingMode getShippingMode() {
        return ShippingMode.fromTitle(this.shippingMode);
    }

    public void setMembershipProgram(MembershipProgram membershipProgram) {
        this.membershipProgram = membershipProgram;
    }

    public MembershipProgram getMembershipProgram() {
        return membershipProgram;
    }

    public ServiceType getServiceType() {
        return ServiceType.fromValue(this.serviceType);
    }

    public void setServiceType(final ServiceType serviceType) {
        // Requires a non-null serviceType, because its value is read directly.
        this.serviceType = serviceType.getValue();
    }

    public boolean isSupportAsap() {
        return isSupportAsap;
    }

    public void setSupportAsap(boolean supportAsap) {
        isSupportAsap = supportAsap;
    }

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        isStoreClosed = storeClosed;
    }

    public int getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(int estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getDeliveryType() {
        // Falls back to "asap" when no slot is set or the slot's type is empty.
        return delivery != null && !TextUtils.isEmpty(delivery.getDeliveryType()) ? delivery.getDeliveryType() : "asap";
    }

    /**
     * A null option changes nothing; pickup is never touched here.
     */
    public void setDeliveryOption(@Nullable final DeliveryOption deliveryOption) {
        if (deliveryOption == null) return;
        this.shippingMode = deliveryOption.getShippingModeTitle();
        this.delivery = deliveryOption.getDeliveryTiming();
    }

    /**
     * Two carts for the same brand are equal whatever their items or fees, which matches hashCode.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BrandCartData that = (BrandCartData) o;

        return brandId != null ? brandId.equals(that.brandId) : that.brandId == null;
    }

    @Override
    public int hashCode() {
        return brandId != null ? brandId.hashCode() : 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<BrandCartData> CREATOR = new Creator<BrandCartData>() {
        @Override
        public BrandCartData createFromParcel(Parcel in) {
            return new BrandCartData(in);
        }

        @Override
        public BrandCartData[] newArray(int size) {
            return new BrandCartData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor; the FromServer strings are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(storeId);
        dest.writeValue(brandId);
        dest.writeString(brandName);
        dest.writeString(deliveryFee);
        dest.writeString(conciergeFee);
        dest.writeString(freeDeliveryAmount);
        dest.writeString(id);
        dest.writeParcelable(delivery, flags);
        dest.writeParcelable(pickup, flags);
        dest.writeString(slug);
        dest.writeSerializable(items);
        dest.writeByte((byte) (freeDeliveryEligible ? 1 : 0));
        dest.writeString(minimumSpend);
        dest.writeString(minimumSpendExtraFee);
        dest.writeString(shippingMode);
        dest.writeParcelable(membershipProgram, flags);
        dest.writeString(serviceType);
        dest.writeByte((byte) (isStoreClosed ? 1 : 0));
        dest.writeByte((byte) (isSupportAsap ? 1 : 0));
        dest.writeInt(estimatedDeliveryTime);
        dest.writeFloat(brandDealDiscountFromLocalCalculation);
    }

    /**
     * Expects the composite key used in the map; a missing key or map is ignored.
     */
    public void removeCartItem(final String key) {
        if (items != null) {
            items.remove(key);
        }
    }
}
