/*
 * Holds one selectable extra inside a group: id, title, whether it starts selected, a status
 * string and a price. It passes through a Parcel in a fixed field order, and isAvailable decides
 * availability by resolving the status string to a Product.Status constant.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdditionalSetItem implements Parcelable {

    private int id;
    private String title;
    private boolean defaultSelected;
    private String status;
    private float price;

    public static final Creator<AdditionalSetItem> CREATOR = new Creator<AdditionalSetItem>() {
        @Override
        public AdditionalSetItem createFromParcel(Parcel in) {
            return new AdditionalSetItem(in);
        }

        @Override
        public AdditionalSetItem[] newArray(int size) {
            return new AdditionalSetItem[size];
        }
    };

    /**
     * Field order must match writeToParcel: int, string, byte, string, float.
     */
    protected AdditionalSetItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        defaultSelected = in.readByte() != 0;
        status = in.readString();
        price = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (defaultSelected ? 1 : 0));
        dest.writeString(status);
        dest.writeFloat(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public String getStatus() {
        return status;
    }

    public Product.Status getStatusEnum() {
        return Product.Status.fromTitle(getStatus());
    }

    public boolean isAvailable() {
        // Switching on a null enum throws NullPointerException, so the status string must resolve
        // to a Product.Status constant.
        switch (getStatusEnum()) {
            case AVAILABLE:
            case LIKELY_AVAILABLE:
            case LIKELY_OUT_OF_STOCK:
            case UNKNOWN:
                // Four statuses count as available, including LIKELY_OUT_OF_STOCK and UNKNOWN; any
                // other constant falls through and returns false.
                return true;
        }
        return false;
    }

    public float getPrice() {
        return price;
    }
}
