package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

/**
 * A product sort option: its id, the label shown and the value sent as the sort param
 * (e.g. "ranking", "price", "price:desc", "relevance").
 */
public class Sort implements Parcelable {

    private final String id;
    @StringRes
    private final int titleResId;
    /**
     * Sent unchanged as the sort param, e.g. "price:desc".
     */
    private final String param;

    public Sort(String id, @StringRes int titleResId, String param) {
        this.id = id;
        this.titleResId = titleResId;
        this.param = param;
    }

    protected Sort(Parcel in) {
        id = in.readString();
        // A resource id, resolved against this app's resources wherever the Sort is read back.
        titleResId = in.readInt();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeInt(titleResId);
        dest.writeString(param);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Sort> CREATOR = new Creator<Sort>() {
        @Override
        public Sort createFromParcel(Parcel in) {
            return new Sort(in);
        }

        @Override
        public Sort[] newArray(int size) {
            return new Sort[size];
        }
    };

    public String getId() {
        return id;
    }

    @StringRes
    public int getTitleResId() {
        return titleResId;
    }

    public String getParam() {
        return param;
    }
}
