/*
 * Represents one chosen add-on line inside a cart item, holding its price, its quantity and a
 * derived amount, plus a status title mapped from a product status. Both setters keep amount equal
 * to price times quantity. The main constructor goes through those setters, so amount is correct
 * from the start. Instances cross Android Parcels and Java serialization. CartItem sums their
 * amounts into its totals and asks isAvailable for its add-on availability check.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CartAdditionalSetItem implements Parcelable, Serializable {
    private int                   additionalSetId;
    private int                   itemId;
    private float                 amount;
    private int                   quantity;
    private float                 price;
    private String                title;
    private String                status;

    public CartAdditionalSetItem(int additionalSetId, AdditionalSetItem additionalSetItem, int quantity) {
        // The product's status enum is mapped to CartItem.Status and stored only as its title
        // string, which getStatusEnum parses back later.
        this(additionalSetId, additionalSetItem.getId(), quantity, additionalSetItem.getPrice(), additionalSetItem.getTitle(),
                CartItem.Status.fromProductStatus(additionalSetItem.getStatusEnum()).getTitle());
    }

    public CartAdditionalSetItem(int additionalSetId, int itemId, int quantity, float price, String title, String status) {
        this.itemId = itemId;
        this.additionalSetId = additionalSetId;
        this.title = title;
        this.status = status;
        // setQuantity runs while price is still 0, so amount is briefly 0. setPrice then
        // recomputes it: for example, quantity 3 and price 2.5 give amount 7.5.
        setQuantity(quantity);
        setPrice(price);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side alone
     * puts values into the wrong fields.
     */
    protected CartAdditionalSetItem(Parcel in) {
        amount = in.readFloat();
        itemId = in.readInt();
        quantity = in.readInt();
        price = in.readFloat();
        additionalSetId = in.readInt();
        title = in.readString();
        status = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        dest.writeInt(itemId);
        dest.writeInt(quantity);
        dest.writeFloat(price);
        dest.writeInt(additionalSetId);
        dest.writeString(title);
        dest.writeString(status);
    }

    public static final Creator<CartAdditionalSetItem> CREATOR = new Creator<CartAdditionalSetItem>() {
        @Override
        public CartAdditionalSetItem createFromParcel(Parcel in) {
            return new CartAdditionalSetItem(in);
        }

        @Override
        public CartAdditionalSetItem[] newArray(int size) {
            return new CartAdditionalSetItem[size];
        }
    };

    public float getAmount() {
        return amount;
    }

    public int getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        amount = quantity * getPrice();
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
        amount = price * getQuantity();
    }

    public int getAdditionalSetId() {
        return additionalSetId;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    /**
     * fromTitle turns a null or unrecognised title into IN_STOCK_AND_AVAILABLE.
     */
    private CartItem.Status getStatusEnum() {
        return CartItem.Status.fromTitle(status);
    }

    /**
     * Only the three blocking statuses count as unavailable. UNKNOWN and unrecognised titles count
     * as available.
     */
    public boolean isAvailable() {
        switch (getStatusEnum()) {
            case UNAVAILABLE:
            case OUT_OF_STOCK:
            case NOT_OFFERED:
                return false;
            default:
                return true;
        }
    }
}
