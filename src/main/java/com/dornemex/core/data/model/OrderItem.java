/*
 * Holds one line of an order as a mutable bean, filled from JSON or through setters. It carries
 * both what was ordered and what was fulfilled, including substitute products, deal counts and
 * notes. Only totalAmount is stored as a total; the other total getters multiply a quantity by a
 * per-unit price at call time, picking the ordered or fulfilled side. The replacementContext
 * string is matched against two markers to flag placeholder items. The object moves between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must visit the
 * fields in the same order.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.OrderItemTag;
import com.dornemex.core.google.guava.compact.base.Strings;

import java.util.HashMap;

public class OrderItem implements Parcelable {

    /**
     * Marker compared case-insensitively with replacementContext; isFakeItem accepts it,
     * isDealFakeItem does not.
     */
    private static final String REPLACEMENT_CONTEXT_FAKE_ITEM = "placeholder_order_item";

    /**
     * Deal variant of the marker; isFakeItem and isDealFakeItem both accept it, so every deal
     * placeholder also counts as a placeholder.
     */
    private static final String REPLACEMENT_CONTEXT_FAKE_DEAL_ITEM = "placeholder_deal_order_item";

    private String id;

    private String itemTitle;

    private int productId;

    /**
     * Ordered count as a whole number; quantityInCart is a float and is kept separately.
     */
    private int quantity;

    private float quantityInCart;

    /**
     * Per-unit price on the ordered side; getInitialTotalAmount multiplies it by quantity.
     */
    private float amount;

    /**
     * Multiplied by quantityInCart in getTotalUnitCountInCart.
     */
    private float amountPerUnit;

    /**
     * Stored as given and never recomputed, so it can differ from the totals derived by the other
     * getters.
     */
    private float totalAmount;

    private String departmentId;

    private String departmentName;

    private String previewImageUrl;

    /**
     * Plain string; setTagEnum writes an OrderItemTag title here, so getTag returns that title and
     * not the enum.
     */
    private String tag;

    private String fulfillmentStatus;

    private String soldBy;

    private String fulfilledSoldBy;

    private String unitType;

    private String displaySize;

    private String fulfilledUnitSize;

    private String displayFulfilledUnitQuantity;

    private boolean isReviewed;

    private boolean customerReplacementItemFound;

    private String status;

    private String beeSuggestionItemPhoto;

    private String notes;

    private String shopperNotes;

    private String description;

    private float totalDealsDiscount;

    private HashMap<String, String> images;

    private String locationInStore;

    private String barcode;

    private String tip;

    private String replacementTag;

    private String currency;

    /**
     * Condition for order item; "Uncategorized" when not set.
     */
    private String condition;

    private boolean fragile;

    private boolean perishable;

    private Product product;

    /**
     * Product based on substitution.
     */
    private Product fulfilledProduct;

    private Product customFulfilledProduct;

    /**
     * Per-unit price on the fulfilled side, used by getCalculatedTotalAmount with quantity and by
     * getFulfilledTotalAmount with fulfilledQuantity.
     */
    private float fulfilledAmount;

    /**
     * Gson fills this field from the JSON key additionalSetItems instead of the field name.
     */
    @SerializedName("additionalSetItems")
    private HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems;

    private String customerNotes;

    private int dealItemCount;

    private int freeQuantity;

    private int dealId;

    private int dealCount;
    private int fulfilledDealCount;
    private float fulfilledTotalDealDiscount;
    private int fulfilledTotalFreeQuantity;

    /**
     * Compared against the two marker constants to decide isFakeItem and isDealFakeItem; null
     * matches neither.
     */
    private String replacementContext;

    /**
     * Written to and read from the Parcel last, so getFulfilledTotalAmount and
     * getOriginalTotalAmountFromSubstitute keep their values after a round trip.
     */
    private float fulfilledQuantity;

    public String getTag() {
        return tag;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public float getQuantityInCart() {
        return quantityInCart;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    /**
     * Ordered quantity times ordered unit price, e.g. 3 × 2.5 = 7.5; it ignores the stored
     * totalAmount.
     */
    public float getInitialTotalAmount() {
        return quantity * amount;
    }

    /**
     * Mixes the ordered quantity with the fulfilled unit price, e.g. 3 × 2.0 = 6.0, even when
     * fewer units were fulfilled.
     */
    public float getCalculatedTotalAmount() {
        return quantity * fulfilledAmount;
    }

    /**
     * Uses the product's normal price rather than amount, so the result excludes whatever makes
     * amount differ; it is 0 when no product is set.
     */
    public float getOriginalTotalAmount() {
        return getProduct() == null ? 0 : quantity * getProduct().getNormalPrice();
    }

    /**
     * Prices the fulfilled quantity at the substitute's normal price, e.g. 1.5 × 4.0 = 6.0; it is
     * 0 when fulfilledProduct is null.
     */
    public float getOriginalTotalAmountFromSubstitute() {
        return getFulfilledProduct() == null ? 0 : getFulfilledQuantity() * getFulfilledProduct().getNormalPrice();
    }

    /**
     * Both factors come from the fulfilled side, e.g. 2 × 1.5 = 3.0; fulfilledQuantity is a float,
     * so fractional amounts pass through.
     */
    public float getFulfilledTotalAmount() {
        return fulfilledQuantity * fulfilledAmount;
    }

    public float getAmount() {
        return amount;
    }

    public float getAmountPerUnit() {
        return amountPerUnit;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getNotes() {
        return notes;
    }

    public String getShopperNotes() {
        return shopperNotes;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public String getFulfilledSoldBy() {
        return fulfilledSoldBy;
    }

    public HashMap<String, String> getImages() {
        return images;
    }

    public String getLocationInStore() {
        return locationInStore;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getTip() {
        return tip;
    }

    public String getBeeSuggestionItemPhoto() {
        return beeSuggestionItemPhoto;
    }

    public boolean isCustomerReplacementItemFound() {
        return customerReplacementItemFound;
    }

    /**
     * Passes the field through Strings.nullToEmpty, unlike getDescription, which returns
     * displaySize unchanged as its fallback.
     */
    public String getDisplaySize() {
        return Strings.nullToEmpty(displaySize);
    }

    public String getFulfilledUnitSize() {
        return fulfilledUnitSize;
    }

    public String getDisplayFulfilledUnitQuantity() {
        return displayFulfilledUnitQuantity;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to displaySize, which
     * may itself be null.
     */
    public String getDescription() {
        if (TextUtils.isEmpty(description)) {
            return displaySize;
        }
        return description;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setFulfillmentStatus(String fulfillmentStatus) {
        this.fulfillmentStatus = fulfillmentStatus;
    }

    /**
     * A null tag clears the field; otherwise only the enum's title string is kept.
     */
    public void setTagEnum(OrderItemTag tag) {
        if (tag == null) {
            this.tag = null;
        } else {
            this.tag = tag.getTitle();
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuantityInCart(float quantityInCart) {
        this.quantityInCart = quantityInCart;
    }

    public void setReviewed(boolean reviewed) {
        isReviewed = reviewed;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAmountPerUnit(float amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setShopperNotes(String shopperNotes) {
        this.shopperNotes = shopperNotes;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    /**
     * Writes the same flag as setReviewed; either setter can be used.
     */
    public void setIsReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public void setImages(HashMap<String, String> images) {
        this.images = images;
    }

    public void setLocationInStore(String locationInStore) {
        this.locationInStore = locationInStore;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustomerReplacementItemFound(boolean customerReplacementItemFound) {
        this.customerReplacementItemFound = customerReplacementItemFound;
    }

    public void setBeeSuggestionItemPhoto(String beeSuggestionItemPhoto) {
        this.beeSuggestionItemPhoto = beeSuggestionItemPhoto;
    }

    public String getReplacementTag() {
        return replacementTag;
    }

    public void setReplacementTag(String replacementTag) {
        this.replacementTag = replacementTag;
    }

    public String getCondition() {
        if (condition == null) {
            return "Uncategorized";
        }
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isFragile() {
        return fragile;
    }

    public boolean isPerishable() {
        return perishable;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Product getProduct() {
        return product;
    }

    public Product getFulfilledProduct() {
        return fulfilledProduct;
    }

    public Product getCustomFulfilledProduct() {
        return customFulfilledProduct;
    }

    public float getFulfilledAmount() {
        return fulfilledAmount;
    }

    /**
     * Prints raw fields, so condition shows null rather than "Uncategorized", and no derived
     * totals appear; nested products use their own toString.
     */
    @Override
    public String toString() {
        return "OrderItem{" +
                "id='" + id + '\'' +
                ", itemTitle='" + itemTitle + '\'' +
                ", productId=" + productId +
                ", quantity=" + quantity +
                ", fulfilledQuantity=" + fulfilledQuantity +
                ", quantityInCart=" + quantityInCart +
                ", amount=" + amount +
                ", amountPerUnit=" + amountPerUnit +
                ", totalAmount=" + totalAmount +
                ", departmentId='" + departmentId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", previewImageUrl='" + previewImageUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", fulfillmentStatus='" + fulfillmentStatus + '\'' +
                ", soldBy='" + soldBy + '\'' +
                ", fulfilledSoldBy='" + fulfilledSoldBy + '\'' +
                ", unitType='" + unitType + '\'' +
                ", displaySize='" + displaySize + '\'' +
                ", fulfilledUnitSize='" + fulfilledUnitSize + '\'' +
                ", displayFulfilledUnitQuantity='" + displayFulfilledUnitQuantity + '\'' +
                ", isReviewed=" + isReviewed +
                ", customerReplacementItemFound=" + customerReplacementItemFound +
                ", status='" + status + '\'' +
                ", beeSuggestionItemPhoto='" + beeSuggestionItemPhoto + '\'' +
                ", notes='" + notes + '\'' +
                ", shopperNotes='" + shopperNotes + '\'' +
                ", description='" + description + '\'' +
                ", images=" + images +
                ", locationInStore='" + locationInStore + '\'' +
                ", barcode='" + barcode + '\'' +
                ", tip='" + tip + '\'' +
                ", replacementTag='" + replacementTag + '\'' +
                ", currency='" + currency + '\'' +
                ", condition='" + condition + '\'' +
                ", fragile=" + fragile +
                ", perishable=" + perishable +
                ", product=" + product +
                ", fulfilledProduct=" + fulfilledProduct +
                ", customFulfilledProduct=" + customFulfilledProduct +
                ", dealItemCount=" + dealItemCount +
                ", totalDealsDiscount=" + totalDealsDiscount +
                ", freeQuantity=" + freeQuantity +
                ", dealId=" + dealId +
                ", dealCount=" + dealCount +
                ", fulfilledDealCount=" + fulfilledDealCount +
                ", fulfilledTotalDealDiscount=" + fulfilledTotalDealDiscount +
                ", fulfilledTotalFreeQuantity=" + fulfilledTotalFreeQuantity +
                ", replacementContext='" + replacementContext + '\'' +
                ", fulfilledAmount=" + fulfilledAmount +
                ", cartAdditionalSetItems=" + cartAdditionalSetItems +
                ", customerNotes='" + customerNotes + '\'' +
                '}';
    }

    /**
     * Jackson skips this derived value when serializing, so it is not written as a JSON property.
     */
    @JsonIgnore
    public float getTotalUnitCountInCart() {
        // Units per cart entry times entries in the cart, e.g. 0.5 × 4 = 2.0.
        return amountPerUnit * getQuantityInCart();
    }

    public float getFulfilledQuantity() {
        return fulfilledQuantity;
    }

    public HashMap<String, CartAdditionalSetItem> getCartAdditionalSetItems() {
        return cartAdditionalSetItems;
    }

    public String getCustomerNotes() {
        return customerNotes;
    }

    public int getDealItemCount() {
        return dealItemCount;
    }

    public float getTotalDealsDiscount() {
        return totalDealsDiscount;
    }

    public int getFreeQuantity() {
        return freeQuantity;
    }

    public int getDealId() {
        return dealId;
    }

    public int getDealCount() {
        return dealCount;
    }

    /**
     * True only for a strictly positive discount; zero or a negative value gives false.
     */
    public boolean hasDealDiscount() {
        return totalDealsDiscount > 0;
    }

    public int getFulfilledDealCount() {
        return fulfilledDealCount;
    }

    public float getFulfilledTotalDealDiscount() {
        return fulfilledTotalDealDiscount;
    }

    public int getFulfilledTotalFreeQuantity() {
        return fulfilledTotalFreeQuantity;
    }

    /**
     * A custom fulfilled product whose title contains a line break is treated as several items
     * combined into one.
     */
    public boolean isCustomFulfilledCombinedItem(){
       return customFulfilledProduct != null && customFulfilledProduct.getTitle().contains("\n");
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so an item without replacementContext is
     * never a placeholder.
     */
    public boolean isFakeItem() {
        return REPLACEMENT_CONTEXT_FAKE_ITEM.equalsIgnoreCase(replacementContext)
                || REPLACEMENT_CONTEXT_FAKE_DEAL_ITEM.equalsIgnoreCase(replacementContext);
    }

    public boolean isDealFakeItem() {
        return REPLACEMENT_CONTEXT_FAKE_DEAL_ITEM.equalsIgnoreCase(replacementContext);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one; a
     * field added, removed or moved here must change there at the same position, or every later
     * read is misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.itemTitle);
        dest.writeInt(this.productId);
        dest.writeInt(this.quantity);
        dest.writeFloat(this.quantityInCart);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.amountPerUnit);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.previewImageUrl);
        dest.writeString(this.tag);
        dest.writeString(this.fulfillmentStatus);
        dest.writeString(this.soldBy);
        dest.writeString(this.fulfilledSoldBy);
        dest.writeString(this.unitType);
        dest.writeString(this.displaySize);
        dest.writeString(this.fulfilledUnitSize);
        dest.writeString(this.displayFulfilledUnitQuantity);
        // Booleans go out as one byte, 1 or 0, because they are read back with readByte.
        dest.writeByte(this.isReviewed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.customerReplacementItemFound ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.beeSuggestionItemPhoto);
        dest.writeString(this.notes);
        dest.writeString(this.shopperNotes);
        dest.writeString(this.description);
        // The map is written as a Serializable, so its values must be serializable when they are
        // read back.
        dest.writeSerializable(this.images);
        dest.writeString(this.locationInStore);
        dest.writeString(this.barcode);
        dest.writeString(this.tip);
        dest.writeString(this.replacementTag);
        dest.writeString(this.currency);
        dest.writeString(this.condition);
        dest.writeByte(this.fragile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.perishable ? (byte) 1 : (byte) 0);
        // Each Product is written as a Parcelable with the caller's flags; the constructor reads
        // it back with Product's class loader.
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.fulfilledProduct, flags);
        dest.writeParcelable(this.customFulfilledProduct, flags);
        dest.writeFloat(this.fulfilledAmount);
        dest.writeSerializable(this.cartAdditionalSetItems);
        dest.writeString(this.customerNotes);
        dest.writeInt(this.dealItemCount);
        dest.writeFloat(this.totalDealsDiscount);
        dest.writeInt(this.freeQuantity);
        dest.writeInt(this.dealId);
        dest.writeInt(this.dealCount);
        dest.writeInt(this.fulfilledDealCount);
        dest.writeFloat(this.fulfilledTotalDealDiscount);
        dest.writeInt(this.fulfilledTotalFreeQuantity);
        dest.writeString(this.replacementContext);
        // Written last to match the final read in the constructor.
        dest.writeFloat(this.fulfilledQuantity);
    }

    /**
     * Leaves every field at its Java default, so callers fill it through setters or a JSON mapper.
     */
    public OrderItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; the serialized maps are cast
     * back without a type check.
     */
    protected OrderItem(Parcel in) {
        this.id = in.readString();
        this.itemTitle = in.readString();
        this.productId = in.readInt();
        this.quantity = in.readInt();
        this.quantityInCart = in.readFloat();
        this.amount = in.readFloat();
        this.amountPerUnit = in.readFloat();
        this.totalAmount = in.readFloat();
        this.departmentId = in.readString();
        this.departmentName = in.readString();
        this.previewImageUrl = in.readString();
        this.tag = in.readString();
        this.fulfillmentStatus = in.readString();
        this.soldBy = in.readString();
        this.fulfilledSoldBy = in.readString();
        this.unitType = in.readString();
        this.displaySize = in.readString();
        this.fulfilledUnitSize = in.readString();
        this.displayFulfilledUnitQuantity = in.readString();
        // Any nonzero byte reads as true.
        this.isReviewed = in.readByte() != 0;
        this.customerReplacementItemFound = in.readByte() != 0;
        this.status = in.readString();
        this.beeSuggestionItemPhoto = in.readString();
        this.notes = in.readString();
        this.shopperNotes = in.readString();
        this.description = in.readString();
        this.images = (HashMap<String, String>) in.readSerializable();
        this.locationInStore = in.readString();
        this.barcode = in.readString();
        this.tip = in.readString();
        this.replacementTag = in.readString();
        this.currency = in.readString();
        this.condition = in.readString();
        this.fragile = in.readByte() != 0;
        this.perishable = in.readByte() != 0;
        // Product's class loader is passed so the nested Parcelable can be found when it is
        // recreated.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.fulfilledProduct = in.readParcelable(Product.class.getClassLoader());
        this.customFulfilledProduct = in.readParcelable(Product.class.getClassLoader());
        this.fulfilledAmount = in.readFloat();
        this.cartAdditionalSetItems = (HashMap<String, CartAdditionalSetItem>) in.readSerializable();
        this.customerNotes = in.readString();
        this.dealItemCount = in.readInt();
        this.totalDealsDiscount = in.readFloat();
        this.freeQuantity = in.readInt();
        this.dealId = in.readInt();
        this.dealCount = in.readInt();
        this.fulfilledDealCount = in.readInt();
        this.fulfilledTotalDealDiscount = in.readFloat();
        this.fulfilledTotalFreeQuantity = in.readInt();
        this.replacementContext = in.readString();
        this.fulfilledQuantity = in.readFloat();
    }

    /**
     * Android looks up this CREATOR to rebuild instances; createFromParcel delegates to the
     * protected constructor and newArray supplies typed arrays.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
