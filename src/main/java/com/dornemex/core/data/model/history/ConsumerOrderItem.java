/*
 * Holds one line of an order history: a product reference, quantities, prices, text labels,
 * fulfilment state and two nested Product objects. Values arrive through setters, and
 * setSuggestionValues copies a whole SearchSuggestion at once. They leave through getters,
 * toString and the Parcelable path. writeToParcel and the Parcel constructor are a pair that must
 * write and read the same fields in the same order, and CREATOR is how Android reaches that
 * constructor. Three getters derive their value instead of returning the field: the total, the
 * display size and the description.
 */
package com.dornemex.core.data.model.history;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.core.data.enums.OrderItemTag;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.google.guava.compact.base.Strings;

import java.util.HashMap;

/**
 * Implements Parcelable so items can be placed in a Bundle or Intent, or inside a parcelled order,
 * and rebuilt on the other side.
 */
public class ConsumerOrderItem implements Parcelable {
    private String id;
    private int productId;
    /**
     * quantity is a whole count used by getTotalAmount, while quantityInCart is a separate float;
     * neither is derived from the other in this class.
     */
    private int quantity;
    private float quantityInCart;
    private float amount;
    private int amountPerUnit;
    /**
     * totalAmount is only stored, parcelled and printed by toString; getTotalAmount computes its
     * result from amount and quantity instead of reading this field.
     */
    private float totalAmount;
    private String itemTitle;
    private String soldBy;
    /**
     * Holds the tag as text; setTagEnum fills it from an OrderItemTag title and setTag takes the
     * string directly.
     */
    private String tag;
    private String previewImageUrl;
    private String unitType;

    private String departmentId;
    private String departmentName;
    private String currency;

    private String displaySize;

    private String description;

    /**
     * Written by both setReviewed and setIsReviewed, which have the same effect.
     */
    private boolean isReviewed;

    private Product product;
    private Product fulfilledProduct;

    private String fulfillmentStatus;
    private String status;

    private String notes;
    private String shopperNotes;

    public String getTag() {
        return tag;
    }
    public String getItemTitle() {return itemTitle;}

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
        // Example: amount 2.5 and quantity 4 give 10.0; with quantity 0 the result is 0 whatever
        // setTotalAmount stored.
        return amount * quantity;
    }

    public float getAmount() {
        return amount;
    }

    public int getAmountPerUnit() {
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
    public String getUnitType(){return unitType;}
    public String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    public String getSoldBy() {
        return soldBy;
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
        return isCustomerReplacementItemFound;
    }

    public String getDisplaySize() {
        // Returns an empty string instead of null, so callers can put it straight into text.
        return Strings.nullToEmpty(displaySize);
    }

    public String getDescription() {
        // Falls back to the raw displaySize, not to getDisplaySize, so a null or empty description
        // with a null displaySize still returns null. A description of "" with a displaySize of
        // "500 g" returns "500 g".
        return TextUtils.isEmpty(description) ? displaySize : description;
    }
    public void setItemTitle(String itemTitle){this.itemTitle = itemTitle;}
    public void setPreviewImageUrl(String previewImageUrl){this.previewImageUrl = previewImageUrl;}

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setFulfillmentStatus(String fulfillmentStatus) {
        this.fulfillmentStatus = fulfillmentStatus;
    }

    public void setTagEnum(OrderItemTag tag) {
        // A null enum clears the tag instead of calling getTitle on null.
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

    public void setAmountPerUnit(int amountPerUnit) {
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

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getFulfilledProduct() {
        return fulfilledProduct;
    }

    public void setFulfilledProduct(Product fulfilledProduct) {
        this.fulfilledProduct = fulfilledProduct;
    }

    public void setIsCustomerReplacementItemFound(boolean customerReplacementItemFound) {
        isCustomerReplacementItemFound = customerReplacementItemFound;
    }

    public void setBeeSuggestionItemPhoto(String beeSuggestionItemPhoto) {
        this.beeSuggestionItemPhoto = beeSuggestionItemPhoto;
    }

    /**
     * These fields are declared after the methods but are parcelled like the rest; toString leaves
     * them out.
     */
    private HashMap<String, String> images;
    private String locationInStore;
    private String barcode;
    private String tip;
    private boolean isCustomerReplacementItemFound;
    private String beeSuggestionItemPhoto;

    /**
     * Copies the product fields of a search suggestion onto this item, and a null suggestion
     * leaves the item unchanged. id, quantity, status, tag and the fulfilment fields are not
     * touched, so they keep whatever they held before.
     */
    public void setSuggestionValues(SearchSuggestion item){
        if(item!=null){
            setProductId(item.getId());
            setItemTitle(item.getTitle());
            // Starts at 0 so that a price which fails to parse ends as an amount of 0 and the rest
            // of the copy still runs.
            float priceInFloat = 0;
            try {
                // A price of "1.99" becomes 1.99f. A null price throws NullPointerException and
                // "abc" throws NumberFormatException, and the catch below absorbs both.
                priceInFloat = Float.valueOf(item.getPrice());
            } catch (Exception exception) {
                // an unparsable price leaves the amount at 0
            }
            setAmount(priceInFloat);
            setPreviewImageUrl(item.getImageUrl());
            setDisplaySize(item.getSize());
            setUnitType(item.getUnitType());
            setDescription(item.getDescription());
            setDepartmentId(item.getDepartmentId());
            setDepartmentName(item.getDepartmentName());
            setCurrency(item.getCurrency());
        }
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Prints a subset of fields for debugging. It shows the stored totalAmount field rather
        // than the computed total, and leaves out images, notes, products and currency.
        return "OrderItem{" +
                "id='" + id + '\'' +
                ", productId=" + productId +
                ", quantity=" + quantity +
                ", quantityInCart=" + quantityInCart +
                ", amount='" + amount + '\'' +
                ", amountPerUnit='" + amountPerUnit + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", itemTitle='" + itemTitle + '\'' +
                ", previewImageUrl='" + previewImageUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", departmentId=" + departmentId +
                ", departmentName='" + departmentName + '\'' +
                ", displaySize=" + displaySize +
                ", isReviewed=" + isReviewed +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a new field has to go at
        // the same position in both methods.
        dest.writeString(this.id);
        dest.writeString(this.itemTitle);
        dest.writeInt(this.productId);
        dest.writeInt(this.quantity);
        dest.writeFloat(this.quantityInCart);
        dest.writeFloat(this.amount);
        dest.writeInt(this.amountPerUnit);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.previewImageUrl);
        dest.writeString(this.tag);
        dest.writeString(this.fulfillmentStatus);
        dest.writeString(this.soldBy);
        dest.writeString(this.unitType);
        dest.writeString(this.displaySize);
        // Booleans travel as single bytes, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.isReviewed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCustomerReplacementItemFound ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.beeSuggestionItemPhoto);
        dest.writeString(this.notes);
        dest.writeString(this.shopperNotes);
        dest.writeString(this.description);
        // The map is written with Java serialization, so its keys and values must be serializable;
        // a null map comes back as null.
        dest.writeSerializable(this.images);
        dest.writeString(this.locationInStore);
        dest.writeString(this.barcode);
        dest.writeString(this.tip);
        // Nested products are written with their own Parcelable code and the same flags, and a
        // null product reads back as null.
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.fulfilledProduct, flags);
        dest.writeString(this.currency);
    }

    /**
     * Leaves every field at its default, for code that fills the item through setters.
     */
    public ConsumerOrderItem() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; one mismatch would shift every
     * later value into the wrong field.
     */
    protected ConsumerOrderItem(Parcel in) {
        this.id = in.readString();
        this.itemTitle = in.readString();
        this.productId = in.readInt();
        this.quantity = in.readInt();
        this.quantityInCart = in.readFloat();
        this.amount = in.readFloat();
        this.amountPerUnit = in.readInt();
        this.totalAmount = in.readFloat();
        this.departmentId = in.readString();
        this.departmentName = in.readString();
        this.previewImageUrl = in.readString();
        this.tag = in.readString();
        this.fulfillmentStatus = in.readString();
        this.soldBy = in.readString();
        this.unitType = in.readString();
        this.displaySize = in.readString();
        this.isReviewed = in.readByte() != 0;
        this.isCustomerReplacementItemFound = in.readByte() != 0;
        this.status = in.readString();
        this.beeSuggestionItemPhoto = in.readString();
        this.notes = in.readString();
        this.shopperNotes = in.readString();
        this.description = in.readString();
        // Unchecked cast, so whatever was serialized is taken to be a HashMap of strings.
        this.images = (HashMap<String, String>) in.readSerializable();
        this.locationInStore = in.readString();
        this.barcode = in.readString();
        this.tip = in.readString();
        // Uses Product's class loader so the nested Parcelable class can be found while
        // unparcelling.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.fulfilledProduct = in.readParcelable(Product.class.getClassLoader());
        this.currency = in.readString();
    }

    /**
     * Android calls this creator to rebuild items from a Parcel and to size arrays of them.
     */
    public static final Creator<ConsumerOrderItem> CREATOR = new Creator<ConsumerOrderItem>() {
        @Override
        public ConsumerOrderItem createFromParcel(Parcel source) {
            return new ConsumerOrderItem(source);
        }

        @Override
        public ConsumerOrderItem[] newArray(int size) {
            return new ConsumerOrderItem[size];
        }
    };
}
