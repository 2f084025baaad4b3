/*
 * Holds one tag (display name, query key, icon URL, numeric id and a count) and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * five fields in the same order, and Android rebuilds instances through CREATOR.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Tag representation.
 */
public class Tag implements Parcelable {

    private int id;

    /**
     * Display name for tag
     */
    private String title;

    /**
     * Query parameter value
     */
    private String key;

    /**
     * Icon for tag
     */
    private String imageUrl;


    private int brandsCount;



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(key);
        dest.writeString(imageUrl);
        dest.writeInt(brandsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    /**
     * Neither string constructor sets id, imageUrl or brandsCount, so they read as 0, null and 0.
     */
    public Tag(String title) {
        this.title = title;
    }

    public Tag(String title, String key) {
        this.title = title;
        this.key = key;
    }

    protected Tag(Parcel in) {
        id = in.readInt();
        title = in.readString();
        key = in.readString();
        imageUrl = in.readString();
        brandsCount = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return brandsCount;
    }

    public int getId() {
        return id;
    }

    /**
     * Uses title unless it is null or empty, otherwise key, and trims the chosen value: title "
     * Vegan " gives "Vegan", and title "" with key "veg" gives "veg". Key must be non-null
     * whenever title is empty.
     */
    public String getDisplayTitle(){
        return (!TextUtils.isEmpty(getTitle()) ? getTitle() : getKey()).trim();
    }
}
