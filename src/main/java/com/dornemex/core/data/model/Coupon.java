/*
 * Models a discount coupon and decides, from a cart given as brand id to amount, whether an order
 * discount applies, how much more must be spent and what the discount is. A coupon with a
 * non-empty brandIds array in brandDiscount counts only spending on those brands; otherwise every
 * brand's amount counts. Nested types hold the minimum spend and discount amount as strings parsed
 * on demand, plus card prefixes, allowed service types and per-brand delivery data. The coupon and
 * each nested type are Parcelable, and each Parcel constructor reads its fields in the order its
 * writeToParcel writes them.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Coupon implements Parcelable, Serializable {
    private Integer id;
    private OrderDiscount order;
    private HashMap<String, BrandCart> brands;
    private String name;
    private String description;
    private String expirationDate;
    private String currency;
    private Integer creditAmount;
    private Boolean firstPurchase;
    private BrandDiscount brandDiscount;
    private CardsContent cards;
    private Services services;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public OrderDiscount getOrder() {
        return order;
    }

    public void setOrder(OrderDiscount order) {
        this.order = order;
    }

    public HashMap<String, BrandCart> getBrands() {
        return brands;
    }

    public void setBrands(HashMap<String, BrandCart> brands) {
        this.brands = brands;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Parses expirationDate with DateUtils and compares it with the current time; only a date
     * strictly earlier than now counts as expired.
     */
    public boolean isExpired() {
        Date date = DateUtils.parseDate(expirationDate);
        Date today = new Date();
        return date.before(today);
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(Integer creditAmount) {
        this.creditAmount = creditAmount;
    }

    public Boolean getFirstPurchase() {
        return firstPurchase;
    }

    public void setFirstPurchase(Boolean firstPurchase) {
        this.firstPurchase = firstPurchase;
    }

    public void setBrandDiscount(BrandDiscount brandDiscount) {
        this.brandDiscount = brandDiscount;
    }

    public BrandDiscount getBrandDiscount() {
        return brandDiscount;
    }

    public CardsContent getCards() {
        return cards;
    }

    public void setCards(CardsContent cards) {
        this.cards = cards;
    }

    public Services getServices() {
        return services;
    }

    /**
     * Returns true when the requested type is NONE or the coupon lists no service types (null
     * services, null list or empty list). Otherwise it is true only if a listed string equals
     * serviceType.getValue(); for example, the list [a, b] checked against a type whose value is c
     * gives false.
     */
    public boolean isServiceAvailable(ServiceType serviceType) {
        if (serviceType != ServiceType.NONE) {
            if (services != null && services.getServiceTypes() != null && !services.getServiceTypes().isEmpty()) {
                for (String ss : services.getServiceTypes()) {
                    if (ss.equals(serviceType.getValue())) return true;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * A coupon without cards accepts no prefix; otherwise the given prefix must equal one array
     * entry exactly, with no partial matching.
     */
    public boolean isCardPrefixValidForCoupon(String cardPrefix) {
        if (getCards() == null) {
            return false;
        }
        List<String> cardPrefixes = Arrays.asList(getCards().getCardPrefix());
        if (cardPrefixes.contains(cardPrefix)) {
            return true;
        }
        return false;
    }

    /**
     * Tallies the cart and compares the total with order.getMinSpending(). Without a brand
     * restriction every amount counts: the cart {3: 40, 7: 25} sums to 65, which meets a minimum
     * of 50. With brandIds [3] only brand 3's 40 counts, so the same cart fails. A missing order,
     * or a null or empty cart, is never eligible.
     */
    public boolean eligibleForOrderDiscount(HashMap<Integer, Float> brandCarts) {
        if (order == null || brandCarts == null || brandCarts.isEmpty()) {
            return false;
        }
        if (!isBrandDiscount()) {
            float total = 0;
            for (Float amount : brandCarts.values()) {
                total += amount;
            }
            return total >= order.getMinSpending();
        } else {
            float eligibleTotal = 0;
            boolean eligible = false;
            // If none of the cart's brands are listed, the eligible flag stays false and the
            // coupon fails even when the minimum spend is zero.
            for (Integer brandId : brandCarts.keySet()) {
                if (isBrandEligibleForDiscount(brandId)) {
                    eligibleTotal += brandCarts.get(brandId);
                    eligible = true;
                }
            }
            if (!eligible) {
                return false;
            }
            return eligibleTotal >= order.getMinSpending();
        }

    }

    /**
     * Repeats the eligibility tally but returns how far the counted total falls short of the
     * minimum, never below zero. With brandIds [3], a minimum of 50 and the cart {3: 40, 7: 25},
     * only 40 counts and 10 remains. Without the restriction the total of 65 exceeds 50, so 0 is
     * returned.
     */
    public float getRemainingSpendToGetDiscount(HashMap<Integer, Float> brandCarts) {
        if (order == null) {
            return 0;
        }
        if (brandCarts == null || brandCarts.isEmpty()) {
            // With no cart the full minimum spend remains, clamped so that a negative parsed value
            // reports zero.
            return (order.getMinSpending() < 0) ? 0 : order.getMinSpending();
        }
        if (!isBrandDiscount()) {
            float total = 0;
            for (Float amount : brandCarts.values()) {
                total += amount;
            }
            float result = order.getMinSpending() - total;
            return result < 0 ? 0 : result;
        } else {
            // Unlike eligibleForOrderDiscount, a cart with no listed brand still returns a figure
            // here: the full minimum spend.
            float eligibleTotal = 0;
            for (Integer brandId : brandCarts.keySet()) {
                if (isBrandEligibleForDiscount(brandId)) {
                    eligibleTotal += brandCarts.get(brandId);
                }
            }
            float result = order.getMinSpending() - eligibleTotal;
            return result < 0 ? 0 : result;
        }
    }

    public float getOrderDiscountAmount(HashMap<Integer, Float> brandCarts) {
        if (!eligibleForOrderDiscount(brandCarts)) {
            return 0;
        }
        // order is non-null here, because eligibleForOrderDiscount returns false when it is null.
        return order.getDiscountAmount();
    }

    /**
     * A brand restriction exists only when brandIds is non-null and has at least one entry; an
     * empty array lets every brand qualify.
     */
    public boolean isBrandDiscount() {
        return brandDiscount != null && brandDiscount.getBrandIds() != null && brandDiscount.getBrandIds().length > 0;
    }

    public boolean isBrandEligibleForDiscount(int brandId) {
        if (!isBrandDiscount()) {
            return true;
        } else {
            boolean eligible = false;
            for (int i : brandDiscount.getBrandIds()) {
                if (i == brandId) {
                    eligible = true;
                    break;
                }
            }
            return eligible;
        }
    }

    /**
     * Leaves every field null for the setters to fill.
     */
    public Coupon() {
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The services field is written last, after cards.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boxed Integer and Boolean fields go through writeValue so that a null survives the
        // round trip; the constructor reads them back with readValue in the same positions.
        parcel.writeValue(this.id);
        parcel.writeParcelable(this.order, flags);
        // The brands map is Java-serialized rather than parcelled, which requires its BrandCart
        // values to implement Serializable.
        parcel.writeSerializable(this.brands);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.expirationDate);
        parcel.writeString(this.currency);
        parcel.writeValue(this.creditAmount);
        parcel.writeValue(this.firstPurchase);
        parcel.writeParcelable(this.brandDiscount, flags);
        parcel.writeParcelable(this.cards, flags);
        parcel.writeParcelable(this.services, flags);
    }

    /**
     * The unchecked cast restores the brands map from its serialized form.
     */
    protected Coupon(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.order = in.readParcelable(OrderDiscount.class.getClassLoader());
        this.brands = (HashMap<String, BrandCart>) in.readSerializable();
        this.name = in.readString();
        this.description = in.readString();
        this.expirationDate = in.readString();
        this.currency = in.readString();
        this.creditAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firstPurchase = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.brandDiscount = in.readParcelable(BrandDiscount.class.getClassLoader());
        this.cards = in.readParcelable(CardsContent.class.getClassLoader());
        this.services = in.readParcelable(Services.class.getClassLoader());
    }

    /**
     * Both amounts are kept as strings and parsed on every getter call; a null value yields 0, and
     * an unparseable value yields 0 after a logged warning. The Parcel order is discountAmount
     * then minSpending, the reverse of the field declarations.
     */
    public static class OrderDiscount implements Parcelable {
        private static final String TAG = "Coupon$OrderDiscount";

        private String minSpending;
        private String discountAmount;

        public OrderDiscount() {
        }

        public float getDiscountAmount() {
            if (discountAmount == null) {
                return 0;
            }
            try {
                // For example, "12.5" gives 12.5f, while "12,5" throws NumberFormatException and
                // the getter returns 0.
                return Float.valueOf(discountAmount);
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "The discountAmount \"" + discountAmount + "\" is not a valid float value.");
                return 0;
            }
        }

        public float getMinSpending() {
            if (minSpending == null) {
                return 0;
            }
            try {
                return Float.valueOf(minSpending);
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "The minSpending \"" + minSpending + "\" is not a valid float value.");
                return 0;
            }
        }

        public static final Creator<OrderDiscount> CREATOR = new Creator<OrderDiscount>() {
            @Override
            public OrderDiscount createFromParcel(Parcel in) {
                return new OrderDiscount(in);
            }

            @Override
            public OrderDiscount[] newArray(int size) {
                return new OrderDiscount[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.discountAmount);
            dest.writeString(this.minSpending);
        }

        protected OrderDiscount(Parcel in) {
            this.discountAmount = in.readString();
            this.minSpending = in.readString();
        }
    }

    /**
     * Implements Serializable because Coupon writes the brands map with writeSerializable.
     */
    public static class BrandCart implements Parcelable, Serializable {
        private static final String TAG = "Coupon$BrandCart";

        private String freeDeliveryAmount;

        public float getFreeDeliveryAmount() {
            try {
                return Float.valueOf(freeDeliveryAmount);
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "The minSpending \"" + freeDeliveryAmount + "\" is not a valid float value.");
                return 0;
            }
        }

        public BrandCart() {

        }

        public static final Creator<BrandCart> CREATOR = new Creator<BrandCart>() {
            @Override
            public BrandCart createFromParcel(Parcel in) {
                return new BrandCart(in);
            }

            @Override
            public BrandCart[] newArray(int size) {
                return new BrandCart[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.freeDeliveryAmount);
        }

        protected BrandCart(Parcel in) {
            this.freeDeliveryAmount = in.readString();
        }
    }

    /**
     * Holds the accepted card prefixes that isCardPrefixValidForCoupon matches whole. The array
     * round-trips through writeStringArray and createStringArray.
     */
    public static class CardsContent implements Parcelable {
        private String[] cardPrefix;

        public String[] getCardPrefix() {
            return cardPrefix;
        }

        public void setCardPrefix(String[] cardPrefix) {
            this.cardPrefix = cardPrefix;
        }

        public CardsContent() {
        }

        public static final Creator<CardsContent> CREATOR = new Creator<CardsContent>() {
            @Override
            public CardsContent createFromParcel(Parcel in) {
                return new CardsContent(in);
            }

            @Override
            public CardsContent[] newArray(int size) {
                return new CardsContent[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(this.cardPrefix);
        }

        protected CardsContent(Parcel in) {
            this.cardPrefix = in.createStringArray();
        }
    }

    /**
     * brandIds limits which brands count toward the minimum spend; isBrandDiscount treats a null
     * or empty array as no limit.
     */
    public static class BrandDiscount implements Parcelable, Serializable {
        private int[] brandIds;

        public int[] getBrandIds() {
            return brandIds;
        }

        public void setBrandIds(int[] brandIds) {
            this.brandIds = brandIds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeIntArray(this.brandIds);
        }

        public BrandDiscount() {
        }

        public static final Parcelable.Creator<BrandDiscount> CREATOR = new Parcelable.Creator<BrandDiscount>() {
            public BrandDiscount createFromParcel(Parcel source) {
                return new BrandDiscount(source);
            }

            public BrandDiscount[] newArray(int size) {
                return new BrandDiscount[size];
            }
        };

        protected BrandDiscount(Parcel in) {
            this.brandIds = in.createIntArray();
        }
    }

    /**
     * serviceTypes holds the strings compared against ServiceType.getValue() in
     * isServiceAvailable; a null or empty list leaves every service allowed.
     */
    public static class Services implements Parcelable {
        private List<String> serviceTypes;

        public List<String> getServiceTypes() {
            return serviceTypes;
        }

        public static final Creator<Services> CREATOR = new Creator<Services>() {
            @Override
            public Services createFromParcel(Parcel in) {
                return new Services(in);
            }

            @Override
            public Services[] newArray(int size) {
                return new Services[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.serviceTypes);
        }

        protected Services(Parcel in) {
            serviceTypes = in.createStringArrayList();
        }
    }

}
