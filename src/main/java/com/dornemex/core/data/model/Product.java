/*
 * Holds one catalogue product. It can be built from a Parcel, a CartItem, a SearchSuggestion or
 * through setters. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Description and info HTML are parsed lazily from the raw jsonData string and
 * cached, and setJsonData clears that cache. Discount figures are derived from price and
 * normalPrice. The nested Status enum converts between stored status titles, cart item statuses
 * and an availability check.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Product implements Parcelable, Serializable {

    public static final String NUTRITION_ATTRIBUTE = "Attributes";
    private static final String TAG = Product.class.getSimpleName();
    /**
     * maxQuantity starts at this value of 0 unless a source such as a SearchSuggestion or
     * setMaxQuantity supplies another value.
     */
    public static final float UNLIMITED = 0.f;

    private int id;
    private String catalogId;
    private String title;
    private String description;
    private String imageUrl;
    private String previewImageUrl;
    private float price;
    private String slug;
    private String barcode;
    private String unitType;
    private String soldBy;
    private float amountPerUnit;
    private float amount;
    private float normalPrice;
    private String size;
    private String status;
    /**
     * Raw JSON from which readDescriptionAndInfoHtml pulls the "description_html" and
     * "product_info_html" entries on demand.
     */
    private String jsonData;
    private String imageUrlBasename;
    private String currency;
    private int quantity;
    private String productBrand;
    private LinkedHashMap<String, String> productInfo;
    private String countryOfOrigin;
    private LinkedHashMap<String, Object> nutritionalInfo;
    private List<String> associatedImageBasenames;
    private List<String> associatedImageUrls;
    private float maxQuantity = UNLIMITED;
    private List<AdditionalSet> additionalSets;

    private boolean customerNotesEnabled;

    /**
     * A boxed Boolean, so it can be null when no value was given; isSponsored reports null as
     * false, and the parcel keeps the null through writeValue/readValue.
     */
    private Boolean isSponsored;
    private Brand brand;
    private String brandSlug;

    private Tag tags[];
    private boolean alcohol;
    private String descriptionHtml;
    /**
     * Transient and never written to the parcel, so after Java serialization or a parcel round
     * trip it is null and gets re-parsed from jsonData on the next getInfoHtml call.
     */
    private transient String infoHtml;

    public Product() {}

    /**
     * Reads values in the same sequence writeToParcel writes them; a field added, removed or moved
     * on one side must be mirrored on the other, or every later value is read from the wrong
     * position.
     */
    protected Product(Parcel in) {
        id = in.readInt();
        catalogId = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        previewImageUrl = in.readString();
        price = in.readFloat();
        slug = in.readString();
        barcode = in.readString();
        unitType = in.readString();
        soldBy = in.readString();
        amountPerUnit = in.readFloat();
        amount = in.readFloat();
        normalPrice = in.readFloat();
        size = in.readString();
        status = in.readString();
        jsonData = in.readString();
        imageUrlBasename = in.readString();
        currency = in.readString();
        productBrand = in.readString();
        // readSerializable returns whatever map was written (possibly null), and the unchecked
        // cast assumes the writer stored a LinkedHashMap.
        productInfo = (LinkedHashMap<String, String>) in.readSerializable();
        countryOfOrigin = in.readString();
        nutritionalInfo = (LinkedHashMap<String, Object>) in.readSerializable();
        tags = in.createTypedArray(Tag.CREATOR);
        alcohol = in.readByte() != 0;
        descriptionHtml = in.readString();
        quantity = in.readInt();
        additionalSets = in.createTypedArrayList(AdditionalSet.CREATOR);
        maxQuantity = in.readFloat();
        associatedImageBasenames = in.createStringArrayList();
        associatedImageUrls = in.createStringArrayList();
        isSponsored = (Boolean)in.readValue(Boolean.class.getClassLoader());
        customerNotesEnabled = in.readByte() != 0;
        brandSlug = in.readString();
        brand = in.readParcelable(Brand.class.getClassLoader());
    }

    /**
     * A null cart item leaves every field at its default. Fields the cart item does not supply,
     * such as catalogId, currency, maxQuantity and quantity, keep their defaults.
     */
    public Product(CartItem cartItem) {
        if (cartItem == null) {
            return;
        }

        // If the cart item's product id is not numeric (for example "abc"), the parse fails, the
        // id is logged, and id stays 0.
        id = 0;
        try {
            id = Integer.parseInt(cartItem.getProductId());
        } catch (NumberFormatException e) {
            LogUtils.d(TAG, "invalid product id: " + cartItem.getProductId());
        }

        title = cartItem.getItemTitle();
        description = cartItem.getDescription();
        // Both imageUrl and previewImageUrl take the cart item's preview URL.
        imageUrl = cartItem.getPreviewImageUrl();
        previewImageUrl = cartItem.getPreviewImageUrl();
        price = Float.valueOf(cartItem.getAmount());
        slug = cartItem.getSlug();
        barcode = cartItem.getBarcode();
        unitType = cartItem.getUnitType();
        soldBy = cartItem.getSoldBy();
        amountPerUnit = Float.valueOf(cartItem.getAmountPerUnit());
        normalPrice = cartItem.getNormalAmount();
        size = cartItem.getSize();
        // The cart status is mapped to a product Status and stored as that status's title, so
        // getStatusEnum can map it back later.
        status = Status.fromCartItemStatus(cartItem.getStatusEnum()).getTitle();
        jsonData = cartItem.getJsonData();
        imageUrlBasename = cartItem.getImageUrlBasename();
    }

    /**
     * Copies the same fields as fromSearchSuggestion, but assigns them directly instead of through
     * setters; a null argument leaves all defaults.
     */
    public Product(SearchSuggestion data) {
        if (data == null) {
            return;
        }

        id = data.getId();
        catalogId = data.getCatalogId();
        title = data.getTitle();
        description = data.getDescription();
        imageUrl = data.getImageUrl();
        previewImageUrl = data.getPreviewImageUrl();
        price = data.getPrice();
        slug = data.getSlug();
        barcode = data.getBarcode();
        unitType = data.getUnitType();
        soldBy = data.getSoldBy();
        amountPerUnit = data.getAmountPerUnit();
        normalPrice = Utils.toFloat(data.getNormalPrice());
        size = data.getSize();
        status = data.getStatus();
        jsonData = data.getJsonData();
        imageUrlBasename = data.getImageUrlBasename();
        currency = data.getCurrency();
        maxQuantity = data.getMaxQuantity();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * For GROCERIES with a non-empty brand, the brand is prefixed with a space, for example brand
     * "Acme" and title "Milk" give "Acme Milk". For any other service type or an empty brand, the
     * plain title is returned.
     */
    public String getDisplayTitle(ServiceType serviceType) {
        if(ServiceType.GROCERIES == serviceType && !TextUtils.isEmpty(productBrand))
           return  productBrand + " " + title;
        else
           return title;

    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getSlug() {
        return slug;
    }

    public String getBrandSlug() {
        return brandSlug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    public float getAmountPerUnit() {
        return amountPerUnit;
    }

    public void setAmountPerUnit(float amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    public float getAmount() {
        return amount;
    }

    public float getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(float normalPrice) {
        this.normalPrice = normalPrice;
    }

    /**
     * Never returns null: a missing size comes back as an empty string.
     */
    public String getSize() {
        return Strings.nullToEmpty(size);
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Unrecognised or null status strings resolve to AVAILABLE through Status.fromTitle.
     */
    public Status getStatusEnum() {
        return Status.fromTitle(status);
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;

        // Clearing the cached HTML forces the next getDescriptionHtml or getInfoHtml call to
        // re-parse the new JSON, rather than return text derived from the old JSON.
        descriptionHtml = null;
        infoHtml = null;
    }

    public String getImageUrlBasename() {
        return imageUrlBasename;
    }

    public void setImageUrlBasename(String imageUrlBasename) {
        this.imageUrlBasename = imageUrlBasename;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Pairs each basename with the URL at the same index. associatedImageUrls must therefore hold
     * at least as many entries as the basenames. If there are no basenames, the result is an empty
     * list.
     */
    public List<Pair<String, String>> getAssociatedImagePairList() {
        List<Pair<String, String>> associatedImagesPairList = new ArrayList<>();
        if( associatedImageBasenames != null) {
            for (int i = 0; i< associatedImageBasenames.size(); i++) {
                associatedImagesPairList.add(new Pair<>(associatedImageBasenames.get(i), associatedImageUrls.get(i)));
            }
        }
        return associatedImagesPairList;
    }

    public boolean isSponsored() {
        return isSponsored != null? isSponsored: false;
    }

    public void setSponsored(boolean isSponsored) {
        this.isSponsored = isSponsored;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * The argument must be non-null because its getters are called immediately. Going through
     * setJsonData also resets the cached HTML fields.
     */
    public static Product fromSearchSuggestion(SearchSuggestion searchSuggestion) {
        Product product = new Product();

        product.setAmountPerUnit(searchSuggestion.getAmountPerUnit());
        product.setBarcode(searchSuggestion.getBarcode());
        product.setDescription(searchSuggestion.getDescription());
        product.setId(searchSuggestion.getId());
        product.setCatalogId(searchSuggestion.getCatalogId());
        product.setImageUrl(searchSuggestion.getImageUrl());
        product.setImageUrlBasename(searchSuggestion.getImageUrlBasename());
        product.setJsonData(searchSuggestion.getJsonData());
        product.setNormalPrice(Utils.toFloat(searchSuggestion.getNormalPrice()));
        product.setPreviewImageUrl(searchSuggestion.getPreviewImageUrl());
        product.setPrice(searchSuggestion.getPrice());
        product.setSize(searchSuggestion.getSize());
        product.setSlug(searchSuggestion.getSlug());
        product.setSoldBy(searchSuggestion.getSoldBy());
        product.setStatus(searchSuggestion.getStatus());
        product.setTitle(searchSuggestion.getTitle());
        product.setUnitType(searchSuggestion.getUnitType());
        product.setDescription(searchSuggestion.getDescription());
        product.setCurrency(searchSuggestion.getCurrency());
        product.setMaxQuantity(searchSuggestion.getMaxQuantity());

        return product;
    }

    /**
     * Only OUT_OF_STOCK counts as unavailable; the likely, unknown and available states all report
     * true.
     */
    public boolean isAvailable() {
        switch (getStatusEnum()) {
            case OUT_OF_STOCK:
                return false;
            case AVAILABLE:
            case LIKELY_AVAILABLE:
            case LIKELY_OUT_OF_STOCK:
            case UNKNOWN:
                return true;
            default:
                return false;
        }
    }

    @JsonIgnore
    private void readDescriptionAndInfoHtml() {
        final HashMap<String, Object> json = (HashMap<String, Object>) JsonUtils.getInstance().fromJson(
                getJsonData(),
                JsonUtils.GSON_STRING_OBJECT_TYPE
        );
        if (json != null) {
            Object value = json.get("description_html");
            if (value != null) {
                descriptionHtml = value.toString();
            }
            value = json.get("product_info_html");
            if (value != null) {
                infoHtml = value.toString();
            }
        }
    }

    public String getDescriptionHtml() {
        // An empty cache triggers a parse. When the JSON lacks the key, this parse repeats on
        // every call and the result stays null.
        if (TextUtils.isEmpty(descriptionHtml)) {
            readDescriptionAndInfoHtml();
        }

        return descriptionHtml;
    }

    public String getCountryOfOrigin(){
        return countryOfOrigin;
    }

    public String getProductBrand()    {
        return productBrand;
    }

    @JsonIgnore
    public String getInfoHtml() {
        // Uses the same lazy-parse rule as getDescriptionHtml; one parse fills both fields, so a
        // later call to the other getter finds its value cached.
        if (TextUtils.isEmpty(infoHtml)) {
            readDescriptionAndInfoHtml();
        }

        return infoHtml;
    }

    public LinkedHashMap<String, String> getProductInfo() {
        return productInfo;
    }

    public LinkedHashMap<String, Object> getNutritionalInfo() { return nutritionalInfo;}

    /**
     * A tag made of a single title string, which is the only value written to and read from its
     * parcel.
     */
    public static final class Tag implements Parcelable {
        String title;

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
        }

        public Tag() {
        }

        public Tag(String title) {
            this.title = title;
        }

        protected Tag(Parcel in) {
            this.title = in.readString();
        }

        public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }

    public Tag[] getTags() {
        return tags;
    }

    public float getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(float maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public boolean isCustomerNotesEnabled() {
        return customerNotesEnabled;
    }

    @JsonIgnore
    public boolean hasDiscount() {
        // True when Utils.compare ranks price below normalPrice; for example, price 7.5 against
        // normal 10 reports a discount.
        return Utils.compare(price, normalPrice) < 0;
    }

    @JsonIgnore
    public int getDiscountPercentage() {
        // A non-positive normal price returns 0 and avoids dividing by zero. Otherwise the
        // fractional part is dropped after subtraction: price 7.5 and normal 10 give 100 - 75 =
        // 25, while price 6.67 and normal 10 give 100 - 66.7 = 33.3, returned as 33.
        if (normalPrice <= 0.f) {
            return 0;
        } else {
            return (int) (100.f - ((price / normalPrice) * 100));
        }
    }

    @JsonIgnore
    public float getDiscount() {
        if (normalPrice <= 0.f) {
            return 0.f;
        } else {
            // Plain difference, for example 10 - 7.5 = 2.5; it goes negative when price exceeds
            // normalPrice.
            return normalPrice - price;
        }
    }

    @JsonIgnore
    public float getSaleForPercentage() {
        if (normalPrice <= 0.f) {
            return 0.f;
        } else {
            // The truncated price-to-normal ratio in percent is reshaped in three ways. A value
            // below 10 is divided by 10, so 5 gives 0.5. A multiple of 10 is divided by 10, so 70
            // gives 7.0. Any other value is returned as is, so 75 gives 75.0.
            int percentage = (int) ((price / normalPrice) * 100);
            float saleForPercentage;
            if (percentage < 10) {
                saleForPercentage = (float) percentage / 10;
            } else {
                if (percentage % 10 == 0) {
                    saleForPercentage = (float) (percentage / 10);
                } else {
                    saleForPercentage = (float) percentage;
                }
            }
            return saleForPercentage;
        }
    }

    public boolean isAlcohol() {
        return alcohol;
    }

    public List<AdditionalSet> getAdditionalSets() {
        return additionalSets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.catalogId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.previewImageUrl);
        dest.writeFloat(this.price);
        dest.writeString(this.slug);
        dest.writeString(this.barcode);
        dest.writeString(this.unitType);
        dest.writeString(this.soldBy);
        dest.writeFloat(this.amountPerUnit);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.normalPrice);
        dest.writeString(this.size);
        dest.writeString(this.status);
        dest.writeString(this.jsonData);
        dest.writeString(this.imageUrlBasename);
        dest.writeString(this.currency);
        dest.writeString(this.productBrand);
        dest.writeSerializable(productInfo);
        dest.writeString(this.countryOfOrigin);
        dest.writeSerializable(nutritionalInfo);
        dest.writeTypedArray(this.tags, flags);
        dest.writeByte(this.alcohol ? (byte) 1 : (byte) 0);
        dest.writeString(this.descriptionHtml);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.additionalSets);
        dest.writeFloat(this.maxQuantity);
        dest.writeStringList(this.associatedImageBasenames);
        dest.writeStringList(this.associatedImageUrls);
        dest.writeValue(this.isSponsored);
        dest.writeByte(customerNotesEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.brandSlug);
        dest.writeParcelable(this.brand, flags);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Each constant carries the title string that is stored in the status field and matched by
     * fromTitle.
     */
    public enum Status {
        AVAILABLE("status_available"),
        OUT_OF_STOCK("status_out_of_stock"),
        LIKELY_OUT_OF_STOCK("status_likely_out_of_stock"),
        LIKELY_AVAILABLE("status_likely_available"),
        UNKNOWN("unknown_status");


        private String title;

        Status(String title) {
            this.title = title;
        }

        /**
         * Linear exact-match scan over the titles. A null or unmatched title falls back to
         * AVAILABLE instead of UNKNOWN.
         */
        public static Status fromTitle(String title) {
            for (Status status : Status.values()) {
                if (status.title.equals(title)) {
                    return status;
                }
            }
            return AVAILABLE;
        }

        /**
         * A null cart status throws from the switch. Any constant not listed explicitly maps to
         * AVAILABLE, and three different unavailable cart states all collapse to OUT_OF_STOCK.
         */
        public static Status fromCartItemStatus(CartItem.Status cartItemStatus) {
            switch (cartItemStatus) {
                case IN_STOCK_AND_AVAILABLE: return AVAILABLE;
                case UNAVAILABLE: return OUT_OF_STOCK;
                case OUT_OF_STOCK: return OUT_OF_STOCK;
                case NOT_OFFERED: return OUT_OF_STOCK;
                case UNKNOWN: return UNKNOWN;
                default: return AVAILABLE;
            }
        }

        public String getTitle() {
            return title;
        }
    }
}
