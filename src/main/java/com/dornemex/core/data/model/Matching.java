package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why a restaurant matched a search: the key is one of Brand.MatchingType ("name", "tag", "dish",
 * "category") and the value the matched text (for a tag, the tag's title).
 * JSON: {"key": "tag", "value": "Pizza"}.
 */
public class Matching implements Parcelable {

    @Brand.MatchingType
    private String key;
    private String value;

    /**
     * This is the only constructor and it reads a Parcel. JSON instances get key and value from
     * Gson by field name, so renaming either field breaks parsing.
     */
    protected Matching(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Matching> CREATOR = new Creator<Matching>() {
        @Override
        public Matching createFromParcel(Parcel in) {
            return new Matching(in);
        }

        @Override
        public Matching[] newArray(int size) {
            return new Matching[size];
        }
    };

    @Brand.MatchingType
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
