package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A category of a store department. JSON: {"id": "12", "title": "Fresh Milk"}. Categories are
 * equal when their ids are equal, so a category restored from a Parcel finds the same menu entry.
 * The id "-101" stands for the synthetic "All" category.
 */
public class Category implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID lets stored categories still deserialize after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    /**
     * No-arg constructor for categories built in code, such as the synthetic "All" one.
     */
    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Category category = (Category) o;
        // Only the id is compared, so titles may differ. Two categories with null ids are equal.
        return id != null ? id.equals(category.id) : category.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, to match equals. Calling setId on a category already used as a
        // HashMap key or HashSet element loses it there.
        return id != null ? id.hashCode() : 0;
    }
}
