package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of credit a credit account holds (a coupon or a reward): its name and description.
 * JSON: {"name": "...", "description": "..."}.
 */
public class CreditType implements Parcelable {

    private String name;
    private String description;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected CreditType(Parcel in) {
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public static final.
     */
    public static final Creator<CreditType> CREATOR = new Creator<CreditType>() {
        @Override
        public CreditType createFromParcel(Parcel in) {
            return new CreditType(in);
        }

        @Override
        public CreditType[] newArray(int size) {
            return new CreditType[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
