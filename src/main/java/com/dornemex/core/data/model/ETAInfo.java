package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Estimated arrival of a food order. deliveryTime is the number of minutes before the expected
 * delivery time at which the countdown is shown. JSON: {"deliveryTime": 15}.
 */
public class ETAInfo implements Parcelable {

    /**
     * Minutes before the expected delivery time at which the countdown appears; e.g. 15 shows it a
     * quarter hour early. A missing value reads as 0.
     */
    private int deliveryTime;

    /**
     * One int, written back by writeToParcel.
     */
    protected ETAInfo(Parcel in) {
        deliveryTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deliveryTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ETAInfo> CREATOR = new Creator<ETAInfo>() {
        @Override
        public ETAInfo createFromParcel(Parcel in) {
            return new ETAInfo(in);
        }

        @Override
        public ETAInfo[] newArray(int size) {
            return new ETAInfo[size];
        }
    };

    public int getDeliveryTime() {
        return deliveryTime;
    }
}
