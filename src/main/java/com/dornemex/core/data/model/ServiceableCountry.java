/*
 * Holds one served country and its map point, filled from JSON through the Gson annotations and
 * passed between Android components as a Parcel whose write and read sequence must match.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country the app serves, from the address service, with the point the map opens on.
 * JSON: {"country_code": "SG", "country_name": "Singapore", "lat": 1.35, "long": 103.82}.
 */
public class ServiceableCountry implements Parcelable {
    @SerializedName("country_code") @Expose private String countryCode;
    @SerializedName("country_name") @Expose private String countryName;
    @Expose private double lat;
    /**
     * The JSON key is "long", a Java keyword, so the field is named lng and mapped with
     * SerializedName.
     */
    @Expose @SerializedName("long") private double lng;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public static final Creator<ServiceableCountry> CREATOR = new Creator<ServiceableCountry>() {
        @Override
        public ServiceableCountry createFromParcel(Parcel in) {
            return new ServiceableCountry(in);
        }

        @Override
        public ServiceableCountry[] newArray(int size) {
            return new ServiceableCountry[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected ServiceableCountry(Parcel in) {
        countryCode = in.readString();
        countryName = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings then two doubles; swapping lat and lng here alone would silently swap the
        // map point on the reading side.
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
