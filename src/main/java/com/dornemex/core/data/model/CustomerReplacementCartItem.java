/*
 * Holds one customer-chosen replacement for a cart item, serialized with Gson and also passed
 * between Android components as a Parcel. Instances come either from Gson, through the no-arg
 * constructor, or from convert, which copies a SearchSuggestion's product details and stamps the
 * requested product's ids and the cart's brand and title onto it. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, because a Parcel carries no field
 * names. getDoNotReplace treats a missing flag as true.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.utils.FirebaseUtils;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so an instance can go into an Intent or Bundle
 * either way; the hand-written Parcel layout below has no link to Java serialization.
 */
public class CustomerReplacementCartItem implements Parcelable, Serializable {

    @Expose
    @SerializedName("amountPerUnit")
    private float amountPerUnit;
    @Expose
    @SerializedName("brandId")
    private Integer brandId;
    @Expose
    @SerializedName("cartItemTitle")
    private String cartItemTitle;
    @Expose
    @SerializedName("changedByUser")
    private Boolean changedByUser;
    @Expose
    @SerializedName("condition")
    private String condition;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("doNotReplace")
    private Boolean doNotReplace = true;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("imageUrlBasename")
    private String imageUrlBasename;
    @Expose
    @SerializedName("inCartProductId")
    private Integer inCartProductId;
    @Expose
    @SerializedName("jsonData")
    private String jsonData;
    @Expose
    @SerializedName("normalPrice")
    private String normalPrice;
    @Expose
    @SerializedName("previewImageUrl")
    private String previewImageUrl;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("quantity")
    private Integer quantity;
    @Expose
    @SerializedName("quantityDisplay")
    private Integer quantityDisplay;
    @Expose
    @SerializedName("replacementProductId")
    private Integer replacementProductId;
    @Expose
    @SerializedName("requestedProductId")
    private Integer requestedProductId;
    @Expose
    @SerializedName("size")
    private String size;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("soldBy")
    private String soldBy;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("unitType")
    private String unitType;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("alcohol")
    private boolean alcohol;
    @SerializedName("itemTitle")
    private String itemTitle;

    /**
     * Has neither Gson annotation; it is set by convert or the setter and travels only as the last
     * float in the Parcel.
     */
    private float maxQuantity = 0;

    /**
     * Used by convert and by reflection-based deserialization; field initializers still apply, so
     * doNotReplace is true and maxQuantity is 0.
     */
    public CustomerReplacementCartItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding, removing or reordering
     * one on either side shifts every later read. Boxed fields go through readValue, so a null
     * that was written comes back as null rather than 0 or false.
     */
    protected CustomerReplacementCartItem(Parcel in) {
        amountPerUnit = in.readFloat();
        brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        cartItemTitle = in.readString();
        changedByUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
        condition = in.readString();
        currency = in.readString();
        // May become null here if null was parcelled, which is why getDoNotReplace falls back to
        // true instead of returning the field.
        doNotReplace = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = in.readString();
        imageUrl = in.readString();
        imageUrlBasename = in.readString();
        inCartProductId = (Integer) in.readValue(Integer.class.getClassLoader());
        jsonData = in.readString();
        normalPrice = in.readString();
        previewImageUrl = in.readString();
        price = in.readString();
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        quantityDisplay = (Integer) in.readValue(Integer.class.getClassLoader());
        replacementProductId = (Integer) in.readValue(Integer.class.getClassLoader());
        requestedProductId = (Integer) in.readValue(Integer.class.getClassLoader());
        size = in.readString();
        slug = in.readString();
        soldBy = in.readString();
        status = in.readString();
        title = in.readString();
        unitType = in.readString();
        description = in.readString();
        // Booleans are stored as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        alcohol = in.readByte() != 0;
        maxQuantity = in.readFloat();
    }

    public float getAmountPerUnit() {
        return amountPerUnit;
    }

    public void setAmountPerUnit(float amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getCartItemTitle() {
        return cartItemTitle;
    }

    public void setCartItemTitle(String cartItemTitle) {
        this.cartItemTitle = cartItemTitle;
    }

    public Boolean getChangedByUser() {
        return changedByUser;
    }

    public void setChangedByUser(Boolean changedByUser) {
        this.changedByUser = changedByUser;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getDoNotReplace() {
        // Returns the stored value, or true when the field is null, so callers can unbox it
        // without a null check.
        return MoreObjects.firstNonNull(doNotReplace, true);
    }

    public void setDoNotReplace(Boolean doNotReplace) {
        this.doNotReplace = doNotReplace;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlBasename() {
        return imageUrlBasename;
    }

    public void setImageUrlBasename(String imageUrlBasename) {
        this.imageUrlBasename = imageUrlBasename;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getQuantityDisplay() {
        return quantityDisplay;
    }

    public void setQuantityDisplay(Integer quantityDisplay) {
        this.quantityDisplay = quantityDisplay;
    }

    public Integer getReplacementProductId() {
        return replacementProductId;
    }

    public void setReplacementProductId(Integer replacementProductId) {
        this.replacementProductId = replacementProductId;
    }

    public Integer getRequestedProductId() {
        return requestedProductId;
    }

    public void setRequestedProductId(Integer requestedProductId) {
        this.requestedProductId = requestedProductId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Integer getInCartProductId() {
        return inCartProductId;
    }

    public void setInCartProductId(Integer inCartProductId) {
        this.inCartProductId = inCartProductId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAlcohol() {
        return alcohol;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public float getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(float maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     * Builds a new replacement entry from a search suggestion. requestedProductId fills both
     * requestedProductId and inCartProductId and also seeds the entry id. The suggestion's own id
     * becomes replacementProductId. Fields with no source here, such as quantity, status,
     * changedByUser and previewImageUrl, stay null, and doNotReplace stays true.
     */
    public static CustomerReplacementCartItem convert(Integer requestedProductId, Integer brandId, String cartItemTitle, SearchSuggestion suggestion) {
        CustomerReplacementCartItem customerReplacementCartItem = new CustomerReplacementCartItem();
        customerReplacementCartItem.setTitle(suggestion.getTitle());
        customerReplacementCartItem.setCondition(suggestion.getCondition());
        customerReplacementCartItem.setSlug(suggestion.getSlug());
        // The suggestion's price is turned into text with String.valueOf, because this class
        // stores prices as strings.
        customerReplacementCartItem.setPrice(String.valueOf(suggestion.getPrice()));
        customerReplacementCartItem.setImageUrl(suggestion.getImageUrl());
        customerReplacementCartItem.setSize(suggestion.getSize());
        customerReplacementCartItem.setUnitType(suggestion.getUnitType());
        customerReplacementCartItem.setCurrency(suggestion.getCurrency());

        // The id comes from the requested product id as text. For example, 42 is passed on as
        // "42". A null Integer is passed on as "null", because String.valueOf on a null object
        // returns that word.
        customerReplacementCartItem.setId(FirebaseUtils.getCustomerReplacementId(String.valueOf(requestedProductId)));
        customerReplacementCartItem.setReplacementProductId(suggestion.getId());
        customerReplacementCartItem.setRequestedProductId(requestedProductId);
        // The replacement is keyed to the product already in the cart, which is the requested
        // product itself.
        customerReplacementCartItem.setInCartProductId(requestedProductId);

        customerReplacementCartItem.setJsonData(suggestion.getJsonData());
        customerReplacementCartItem.setBrandId(brandId);
        customerReplacementCartItem.setCartItemTitle(cartItemTitle);
        customerReplacementCartItem.setDescription(suggestion.getDescription());
        customerReplacementCartItem.setNormalPrice(suggestion.getNormalPrice());
        customerReplacementCartItem.setSoldBy(suggestion.getSoldBy());
        customerReplacementCartItem.setAlcohol(suggestion.isAlcohol());

        // Quantity limit and per-unit amount come straight from the suggestion, replacing the
        // default maxQuantity of 0.
        customerReplacementCartItem.setMaxQuantity(suggestion.getMaxQuantity());
        customerReplacementCartItem.setAmountPerUnit(suggestion.getAmountPerUnit());

        return customerReplacementCartItem;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.amountPerUnit);
        // writeValue stores a type tag with the value, so null boxed Integers and Booleans survive
        // the round trip.
        dest.writeValue(this.brandId);
        dest.writeString(this.cartItemTitle);
        dest.writeValue(this.changedByUser);
        dest.writeString(this.condition);
        dest.writeString(this.currency);
        dest.writeValue(this.doNotReplace);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageUrlBasename);
        dest.writeValue(this.inCartProductId);
        dest.writeString(this.jsonData);
        dest.writeString(this.normalPrice);
        dest.writeString(this.previewImageUrl);
        dest.writeString(this.price);
        dest.writeValue(this.quantity);
        dest.writeValue(this.quantityDisplay);
        dest.writeValue(this.replacementProductId);
        dest.writeValue(this.requestedProductId);
        dest.writeString(this.size);
        dest.writeString(this.slug);
        dest.writeString(this.soldBy);
        dest.writeString(this.status);
        dest.writeString(this.title);
        dest.writeString(this.unitType);
        dest.writeString(this.description);
        // Written as 1 or 0 and read back with a != 0 test.
        dest.writeByte(this.alcohol ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.maxQuantity);
    }

    /**
     * Required by Android to rebuild instances from a Parcel; createFromParcel hands the Parcel to
     * the protected constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<CustomerReplacementCartItem> CREATOR = new Parcelable.Creator<CustomerReplacementCartItem>() {
        @Override
        public CustomerReplacementCartItem createFromParcel(Parcel source) {
            return new CustomerReplacementCartItem(source);
        }

        @Override
        public CustomerReplacementCartItem[] newArray(int size) {
            return new CustomerReplacementCartItem[size];
        }
    };
}
