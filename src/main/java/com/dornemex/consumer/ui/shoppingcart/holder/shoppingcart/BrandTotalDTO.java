package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The total of one brand's items in an order item list. ListOrderItemsAdapter.Item carries it
 * through its Parcel, so the field order of writeToParcel and the Parcel constructor must match.
 */
public class BrandTotalDTO implements Parcelable {

    public String brandSlug;
    /**
     * Stored and parcelled as a float, not as a decimal amount.
     */
    public float total;

    public BrandTotalDTO(String brandSlug, float total) {
        this.brandSlug = brandSlug;
        this.total = total;
    }

    /**
     * Reads in the order writeToParcel writes: slug first, then total.
     */
    protected BrandTotalDTO(Parcel in) {
        this.brandSlug = in.readString();
        this.total = in.readFloat();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandSlug);
        dest.writeFloat(total);
    }

    public static final Parcelable.Creator<BrandTotalDTO> CREATOR = new Parcelable.Creator<BrandTotalDTO>() {
        @Override
        public BrandTotalDTO createFromParcel(Parcel source) {
            return new BrandTotalDTO(source);
        }

        @Override
        public BrandTotalDTO[] newArray(int size) {
            return new BrandTotalDTO[size];
        }
    };
}
