/*
 * Brand holds one store record as mostly nullable fields, built empty, from an id, from cart data,
 * or from a Parcel, and it converts to and from a Parcel so it can pass between Android
 * components. Several getters return a default instead of null: fee strings fall back to "0", and
 * closed flags fall back to false or true. Flag checks such as food, ASAP, preorder, member-only
 * and closed-for-mode read the stored lists, the membership program and the service type, and each
 * result is computed on every call. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. Equality and hashing use only the id. The nested BrandTraits type
 * carries its own parcel logic and a fallback chain for choosing a page title.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Brand implements Parcelable {

    /**
     * Allowed values of brandType, grouped by the BrandType annotation; only the value-store
     * constant is compared at runtime, in isFreshStore.
     */
    private static final String BRAND_TYPE_REGULAR = "regular";
    private static final String BRAND_TYPE_VALUE_STORE = "value_store";

    private String id;
    private String name;
    private String slug;
    private String description;
    private String imageUrl;
    private String minimumOrderFreeDelivery;
    private String minimumSpend;
    private String minimumSpendExtraFee;
    private String productsImageUrl;
    private String defaultDeliveryFee;
    private String storeId;
    private String catalogId;
    private String defaultConciergeFee;
    private String opensAt;
    private String brandColor;
    /**
     * The annotation only drives lint checks, since PricingType has SOURCE retention, so any
     * string can still be stored here at runtime.
     */
    @PricingType
    private String pricingType;
    private String about;
    private String parentBrandId;
    private String serviceType;
    private String brandType;
    /**
     * Shipping modes are kept as title strings and are turned into ShippingMode values only when
     * getShippingModeList is called.
     */
    private List<String> shippingModes;
    private int clickAndCollectDiscountPercentage;
    private int estimatedDeliveryTime;
    private String distanceWithUnit;
    /**
     * The three flags are boxed so that a missing value stays null; the getters map null to false
     * for both closed flags and to true for free-delivery eligibility.
     */
    private Boolean closed;
    private Boolean officialClosed;
    private Boolean freeDeliveryEligible;
    private int bufferTime;
    private double cashbackAmount;
    private List<BrandTraits> brandTraits;
    private List<Tag> tags;
    private List<DiningVoucher> diningVouchers;
    private List<String> deliveryTypes;
    private List<String> itemReplacementOptions;
    private List<Department> departments;
    private Address address;
    private MembershipProgram membershipProgram;
    private float nonMemberFee;
    private Matching matching;

    public Brand() {
    }

    public Brand(String id) {
        this.id = id;
    }

    /**
     * Copies only the fields that a cart entry carries, so every other field keeps its default.
     * Numeric cart values become strings through String.valueOf. Shipping modes and service type
     * are left null when the cart has none.
     */
    public Brand(BrandCartData brandCartData) {
        this.id = brandCartData.getBrandId();
        this.name = brandCartData.getBrandName();
        this.minimumOrderFreeDelivery = brandCartData.getFreeDeliveryAmount();
        this.defaultDeliveryFee = brandCartData.getDeliveryFee();
        this.storeId = brandCartData.getStoreId();
        this.defaultConciergeFee = String.valueOf(brandCartData.getConciergeFee());
        this.slug = brandCartData.getSlug();
        this.minimumSpend = String.valueOf(brandCartData.getMinimumSpend());
        this.minimumSpendExtraFee = String.valueOf(brandCartData.getBrandMinimumSpendExtraFee());
        if (brandCartData.getShippingMode() != null) {
            // Stores a single-element list holding the mode's title; getShippingModeList later
            // maps that title back through ShippingMode.fromTitle.
            this.shippingModes = Collections.singletonList(brandCartData.getShippingMode().getModeTitle());
        }
        this.serviceType = brandCartData.getServiceType() == null ? null : brandCartData.getServiceType().getValue();
        this.membershipProgram = brandCartData.getMembershipProgram();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the slug only when id is null; an empty id is still returned as it is.
     */
    public String getIdOrSlug() {
        return getId() == null ? getSlug() : getId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Both null and "" give "0", so callers can parse the result as a number without a null check.
     * A stored "15" comes back unchanged.
     */
    public String getMinimumOrderFreeDelivery() {
        return TextUtils.isEmpty(minimumOrderFreeDelivery) ? "0" : minimumOrderFreeDelivery;
    }

    public void setMinimumOrderFreeDelivery(String minimumOrderFreeDelivery) {
        this.minimumOrderFreeDelivery = minimumOrderFreeDelivery;
    }

    public String getMinimumSpend() {
        return minimumSpend;
    }

    public void setMinimumSpend(String minimumSpend) {
        this.minimumSpend = minimumSpend;
    }

    public String getMinimumSpendExtraFee() {
        return minimumSpendExtraFee;
    }

    public void setMinimumSpendExtraFee(String minimumSpendExtraFee) {
        this.minimumSpendExtraFee = minimumSpendExtraFee;
    }

    public String getProductsImageUrl() {
        return productsImageUrl;
    }

    public void setProductsImageUrl(String productsImageUrl) {
        this.productsImageUrl = productsImageUrl;
    }

    /**
     * Same fallback as the free-delivery minimum: an absent or empty fee reads as "0".
     */
    public String getDefaultDeliveryFee() {
        return TextUtils.isEmpty(defaultDeliveryFee) ? "0" : defaultDeliveryFee;
    }

    public void setDefaultDeliveryFee(String defaultDeliveryFee) {
        this.defaultDeliveryFee = defaultDeliveryFee;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getDefaultConciergeFee() {
        return defaultConciergeFee;
    }

    public void setDefaultConciergeFee(String defaultConciergeFee) {
        this.defaultConciergeFee = defaultConciergeFee;
    }

    public String getOpensAt() {
        return opensAt;
    }

    public void setOpensAt(String opensAt) {
        this.opensAt = opensAt;
    }

    @PricingType
    public String getPricingType() {
        return pricingType;
    }

    public void setPricingType(@PricingType String pricingType) {
        this.pricingType = pricingType;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getParentBrandId() {
        return parentBrandId;
    }

    public List<BrandTraits> getBrandTraits() {
        return brandTraits;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * A missing value counts as eligible, so only an explicit false turns eligibility off.
     */
    public boolean isFreeDeliveryEligible() {
        return freeDeliveryEligible == null ? true : freeDeliveryEligible;
    }

    public void setFreeDeliveryEligible(Boolean freeDeliveryEligible) {
        this.freeDeliveryEligible = freeDeliveryEligible;
    }

    public int getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    /**
     * An absent flag is read as open.
     */
    public boolean isClosed() {
        return closed == null ? false : closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getBrandType() {
        return brandType;
    }

    /**
     * The constant is the receiver of equals, so a null brandType gives false rather than
     * throwing.
     */
    public boolean isFreshStore() {
        return BRAND_TYPE_VALUE_STORE.equals(brandType);
    }

    /**
     * True only when a program exists, is active and is in MEMBER_ONLY mode.
     */
    public boolean hasActiveMemberOnlyMembershipProgram() {
        return membershipProgram != null && membershipProgram.isActive() && getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY;
    }

    /**
     * True only when a program exists, is active and is in DORNEMEX_MEMBER_ONLY mode.
     */
    public boolean isCommodityStore() {
        return membershipProgram != null && membershipProgram.isActive() && getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.DORNEMEX_MEMBER_ONLY;
    }

    public List<String> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(List<String> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    /**
     * A null list means neither ASAP nor preorder is supported; the lookup is an exact,
     * case-sensitive match on "asap".
     */
    public boolean isSupportAsap() {
        return deliveryTypes != null && deliveryTypes.contains(Brand.DELIVERY_TYPE_ASAP);
    }

    /**
     * Preorder support is signalled by the "scheduled" entry, not by a "preorder" string.
     */
    public boolean isSupportPreorder() {
        return deliveryTypes != null && deliveryTypes.contains(Brand.DELIVERY_TYPE_PREORDER);
    }

    /**
     * The service type is checked first and without regard to case; a null serviceType just fails
     * that check. After that, any single trait whose slug is "food" is enough to make the brand
     * count as food.
     */
    public boolean isFood() {
        if (ServiceType.FOOD.getValue().equalsIgnoreCase(serviceType)) {
            return true;
        }

        if (brandTraits != null && !brandTraits.isEmpty()) {
            for (BrandTraits trait : brandTraits) {
                if (trait.isFood()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public List<DiningVoucher> getDiningVouchers() {
        return diningVouchers;
    }

    public List<String> getItemReplacementOptions() {
        return itemReplacementOptions;
    }

    public void setItemReplacementOptions(List<String> itemReplacementOptions) {
        this.itemReplacementOptions = itemReplacementOptions;
    }

    public double getCashbackAmount() {
        return cashbackAmount;
    }

    /**
     * Builds a new list on every call, so changes to it do not reach the brand. Titles that
     * fromTitle cannot resolve are skipped: two stored titles where one is unknown give a
     * one-element list. A null or empty source gives the shared immutable empty list.
     */
    public List<ShippingMode> getShippingModeList() {
        if (shippingModes == null || shippingModes.isEmpty()) return Collections.emptyList();
        List<ShippingMode> result = new ArrayList<>(shippingModes.size());
        for (String s : shippingModes) {
            ShippingMode mode = ShippingMode.fromTitle(s);
            if (mode != null) result.add(mode);
        }
        return result;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Matching getMatching() {
        return matching;
    }

    /**
     * The setter is marked for test use; in production code the value arrives through the Parcel
     * constructor or field population.
     */
    @VisibleForTesting
    public void setMatching(Matching matching) {
        this.matching = matching;
    }

    public int getClickAndCollectDiscountPercentage() {
        return clickAndCollectDiscountPercentage;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public boolean isOfficialClosed() {
        return officialClosed == null ? false : officialClosed;
    }

    /**
     * Click-and-collect modes are judged by the official closed flag and all other modes by the
     * general one. For example, a brand with closed=true and officialClosed=null is closed for
     * delivery but open for click and collect.
     */
    public boolean isClosedWithMode(ShippingMode mode) {
        return ShippingMode.isCnCMode(mode) ? isOfficialClosed() : isClosed();
    }

    public MembershipProgram getMembershipProgram() {
        return membershipProgram;
    }

    public void setMembershipProgram(MembershipProgram membershipProgram) {
        this.membershipProgram = membershipProgram;
    }

    public void setShippingModes(List<String> shippingModes) {
        this.shippingModes = shippingModes;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setEstimatedDeliveryTime(int estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setOfficialClosed(Boolean officialClosed) {
        this.officialClosed = officialClosed;
    }

    /**
     * Two brands are equal when their ids match, whatever their other fields hold, and two brands
     * that both have a null id are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Brand brand = (Brand) o;

        return id != null ? id.equals(brand.id) : brand.id == null;

    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor. Adding, removing or
     * reordering a field on one side without the other shifts every later read. Boxed Booleans go
     * through writeValue so that null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.minimumOrderFreeDelivery);
        dest.writeString(this.minimumSpend);
        dest.writeString(this.minimumSpendExtraFee);
        dest.writeString(this.productsImageUrl);
        dest.writeString(this.defaultDeliveryFee);
        dest.writeString(this.defaultConciergeFee);
        dest.writeString(this.storeId);
        dest.writeString(this.catalogId);
        dest.writeString(this.pricingType);
        dest.writeString(this.brandColor);
        dest.writeString(this.about);
        dest.writeString(this.parentBrandId);
        dest.writeString(this.serviceType);
        dest.writeTypedList(this.brandTraits);
        dest.writeValue(this.freeDeliveryEligible);
        dest.writeInt(this.clickAndCollectDiscountPercentage);
        dest.writeInt(this.bufferTime);
        dest.writeString(this.distanceWithUnit);
        dest.writeValue(this.officialClosed);
        dest.writeInt(this.estimatedDeliveryTime);
        dest.writeValue(this.closed);
        dest.writeTypedList(this.tags);
        dest.writeStringList(this.itemReplacementOptions);
        dest.writeString(this.brandType);
        dest.writeStringList(this.deliveryTypes);
        dest.writeTypedList(this.departments);
        dest.writeParcelable(this.address, flags);
        dest.writeStringList(this.shippingModes);
        dest.writeParcelable(this.membershipProgram, flags);
        dest.writeFloat(this.nonMemberFee);
        dest.writeTypedList(this.diningVouchers);
        dest.writeParcelable(this.matching, flags);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A Boolean that was
     * written as null is read back as null, which keeps the getters' defaults working.
     */
    public Brand(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.slug = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.minimumOrderFreeDelivery = in.readString();
        this.minimumSpend = in.readString();
        this.minimumSpendExtraFee = in.readString();
        this.productsImageUrl = in.readString();
        this.defaultDeliveryFee = in.readString();
        this.defaultConciergeFee = in.readString();
        this.storeId = in.readString();
        this.catalogId = in.readString();
        this.pricingType = in.readString();
        this.brandColor = in.readString();
        this.about = in.readString();
        this.parentBrandId = in.readString();
        this.serviceType = in.readString();
        this.brandTraits = in.createTypedArrayList(BrandTraits.CREATOR);
        this.freeDeliveryEligible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.clickAndCollectDiscountPercentage = in.readInt();
        this.bufferTime = in.readInt();
        this.distanceWithUnit = in.readString();
        this.officialClosed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.estimatedDeliveryTime = in.readInt();
        this.closed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.itemReplacementOptions = in.createStringArrayList();
        this.brandType = in.readString();
        this.deliveryTypes = in.createStringArrayList();
        this.departments = in.createTypedArrayList(Department.CREATOR);
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.shippingModes = in.createStringArrayList();
        this.membershipProgram = in.readParcelable(MembershipProgram.class.getClassLoader());
        this.nonMemberFee = in.readFloat();
        this.diningVouchers = in.createTypedArrayList(DiningVoucher.CREATOR);
        this.matching = in.readParcelable(Matching.class.getClassLoader());
    }

    /**
     * Used by Parcel readers to rebuild a Brand through the Parcel constructor.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    /**
     * The permitted pricing policy values; the PricingType annotation below restricts pricingType
     * to these four strings at lint time.
     */
    public static final String LOWEST_PRICE_GUARANTEE = "lowest_price_guarantee";
    public static final String SAME_PRICE_AS_STORE = "same_price_as_store";
    public static final String CONCIERGE_FEE_INCLUDED = "concierge_fee_included";
    public static final String NO_PRICING_POLICY = "no_pricing_policy";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LOWEST_PRICE_GUARANTEE, SAME_PRICE_AS_STORE, CONCIERGE_FEE_INCLUDED, NO_PRICING_POLICY})
    public @interface PricingType {
    }

    /**
     * A trait attached to a brand. Its slug decides whether the brand counts as food, and its
     * header, name and slug feed getSafePageTitle.
     */
    public static class BrandTraits implements Parcelable {
        public static final String SLUG_TYPE_FOOD = "food";

        private String slug;
        private String name;
        private String header;
        private String imageUrlBasename;

        public BrandTraits() {
        }

        public BrandTraits(String slug, String name, String header, String imageUrlBasename) {
            this.slug = slug;
            this.name = name;
            this.header = header;
            this.imageUrlBasename = imageUrlBasename;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getHeader() {
            return header;
        }

        /**
         * @return non-null String
         */
        @NonNull
        public static String getSafePageTitle(BrandTraits brandTrait) {
            // Guess the page title to display
            if (brandTrait == null) {
                return "";
            }
            // Tries the header, then the name, then the slug, treating null and "" the same. For
            // example, header "" and name "Pizza" give "Pizza". A null trait, or one with all
            // three empty, gives "".
            if (!TextUtils.isEmpty(brandTrait.getHeader())) {
                return brandTrait.getHeader();
            }
            if (!TextUtils.isEmpty(brandTrait.getName())) {
                return brandTrait.getName();
            }
            if (!TextUtils.isEmpty(brandTrait.getSlug())) {
                return brandTrait.getSlug();
            }

            return "";
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImageUrlBasename(String imageUrlBasename) {
            this.imageUrlBasename = imageUrlBasename;
        }

        public String getImageUrlBasename() {
            return imageUrlBasename;
        }

        /**
         * Matching ignores case, so "Food" and "FOOD" both count.
         */
        public boolean isFood() {
            return SLUG_TYPE_FOOD.equalsIgnoreCase(slug);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The four strings are written in the same order that the protected Parcel constructor
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.slug);
            dest.writeString(this.name);
            dest.writeString(this.header);
            dest.writeString(this.imageUrlBasename);
        }

        protected BrandTraits(Parcel in) {
            this.slug = in.readString();
            this.name = in.readString();
            this.header = in.readString();
            this.imageUrlBasename = in.readString();
        }

        public static final Creator<BrandTraits> CREATOR = new Creator<BrandTraits>() {
            @Override
            public BrandTraits createFromParcel(Parcel source) {
                return new BrandTraits(source);
            }

            @Override
            public BrandTraits[] newArray(int size) {
                return new BrandTraits[size];
            }
        };

        /**
         * Unlike Brand, trait equality compares all four fields and treats null as equal to null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BrandTraits that = (BrandTraits) o;

            if (slug != null ? !slug.equals(that.slug) : that.slug != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (header != null ? !header.equals(that.header) : that.header != null) return false;
            return imageUrlBasename != null ? imageUrlBasename.equals(that.imageUrlBasename) : that.imageUrlBasename == null;
        }

        /**
         * Combines the same four fields as equals with the usual multiplier of 31, so equal traits
         * produce equal hashes; each null field adds 0.
         */
        @Override
        public int hashCode() {
            int result = slug != null ? slug.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (header != null ? header.hashCode() : 0);
            result = 31 * result + (imageUrlBasename != null ? imageUrlBasename.hashCode() : 0);
            return result;
        }
    }

    /**
     * Prints only the identifying fields, which keeps log lines short.
     */
    @Override
    public String toString() {
        return "brand id=" + id + ", name=" + name + ", slug=" + slug + ", storeId=" + storeId + ", catalogId=" + catalogId + ", brandType=" + brandType;
    }

    /**
     * The annotation is package-private with SOURCE retention and restricts values to the two
     * brand type constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BRAND_TYPE_REGULAR, BRAND_TYPE_VALUE_STORE})
    @interface BrandType {
    }


    /**
     * The allowed matching kinds, gathered by the MatchingType annotation below for lint checks.
     */
    public static final String MATCHING_NAME = "name";
    public static final String MATCHING_TAG = "tag";
    public static final String MATCHING_DISH = "dish";
    public static final String MATCHING_CATEGORY = "category";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MATCHING_NAME, MATCHING_TAG, MATCHING_DISH, MATCHING_CATEGORY})
    public @interface MatchingType {
    }

    /**
     * Delivery type strings that isSupportAsap and isSupportPreorder look for in deliveryTypes.
     */
    private static final String DELIVERY_TYPE_ASAP = "asap";
    private static final String DELIVERY_TYPE_PREORDER = "scheduled";

    /**
     * A public delivery type value that no method in this class checks itself.
     */
    public static final String DELIVERY_TYPE_DINEIN = "dine_in";
}
