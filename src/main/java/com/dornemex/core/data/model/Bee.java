package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shopper or deliverer of a fulfillment, or a rating given to one. role is the Role ordinal
 * (0 shopper, 1 deliverer); rating is the stars given, 0 when not rated.
 * JSON: {"id": "77", "name": "...", "imageUrl": "...", "role": 0, "rating": 5}.
 */
public class Bee implements Parcelable {

    private String id;
    private String name;
    private String imageUrl;
    /**
     * role is an Integer, so a missing role stays null, while rating falls back to 0.
     */
    private Integer role;
    private float rating;

    /**
     * Reads must follow writeToParcel's order exactly, or every later field shifts.
     */
    protected Bee(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        // readValue pairs with writeValue, so a null role comes back as null.
        role = (Integer) in.readValue(Integer.class.getClassLoader());
        rating = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; role may be null, so it goes as a value.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeValue(role);
        dest.writeFloat(rating);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bee> CREATOR = new Creator<Bee>() {
        @Override
        public Bee createFromParcel(Parcel in) {
            return new Bee(in);
        }

        @Override
        public Bee[] newArray(int size) {
            return new Bee[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public float getRating() {
        return rating;
    }

    /**
     * A rating of 0 means not rated.
     */
    public void setRating(float rating) {
        this.rating = rating;
    }
}
