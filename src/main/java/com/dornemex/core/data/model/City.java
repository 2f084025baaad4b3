/*
 * Holds one city record, filled from JSON through Gson annotations and passed between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, with the boolean carried as a single byte, so the two methods must
 * change together. A second constructor builds instances directly, without a label.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City implements Parcelable{
    @Expose private String id;
    @Expose private String name;
    /**
     * Gson maps the JSON keys city_label, city_value and country_code onto these differently named
     * fields, and below it maps the key "long" onto lng.
     */
    @SerializedName("city_label") @Expose private String label;
    @SerializedName("city_value") @Expose private String value;
    @SerializedName("is_big_area") private boolean isBigArea;
    @SerializedName("country_code") @Expose private String countryCode;
    @Expose private double lat;
    @Expose @SerializedName("long") private double lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isBigArea() {
        return isBigArea;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * Each read must stay in step with the matching write in writeToParcel; moving one shifts
     * every later field.
     */
    protected City(Parcel in) {
        id = in.readString();
        name = in.readString();
        label = in.readString();
        value = in.readString();
        countryCode = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only writes 1 or 0.
        isBigArea = in.readByte() != 0;
        lat = in.readDouble();
        lng = in.readDouble();
    }


    /**
     * Leaves label null; every other field is taken from the arguments.
     */
    @VisibleForTesting
    public City(String id, String name, String value, String countryCode, boolean isBigArea, double lat, double lng) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.countryCode = countryCode;
        this.isBigArea = isBigArea;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(value);
        dest.writeString(countryCode);
        dest.writeByte((byte) (isBigArea ? 0x01 : 0x00));
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
