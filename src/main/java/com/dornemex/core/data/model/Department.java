/*
 * Models a store department with its categories, either as received or as a virtual department
 * built on the device by newVirtualDepartment. It is Parcelable so it can be passed between
 * Android components, and the Parcel constructor and writeToParcel must keep the same field order
 * because the Parcel carries no field names. The isVirtual checks need both the virtual flag and
 * the matching reserved id.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A department of a store with its categories.
 * JSON: {"id": "3", "name": "Dairy", "imageUrl": "...", "productsCount": 120, "categories": [category...]}.
 * Virtual departments are made on the device for rows that are no backend department: "-101" on
 * sale, "-102" home, "-103" last ordered products.
 */
public class Department implements Parcelable {

    /**
     * Reserved ids for the virtual rows, compared with equals against id, so they must match
     * exactly as text.
     */
    private static final String VIRTUAL_SALE_ID = "-101";
    private static final String VIRTUAL_HOME_ID = "-102";
    private static final String VIRTUAL_LAST_ORDERED_ID = "-103";

    private String id;
    private String name;
    private String imageUrl;
    private int productsCount;
    private ArrayList<Category> categories;
    private boolean virtual;

    /**
     * Public no-argument constructor, also used by newVirtualDepartment; every field starts at its
     * default.
     */
    public Department() {
    }

    /**
     * Starts categories as an empty list rather than null so callers can loop over it; imageUrl
     * stays null and productsCount stays 0.
     */
    public static Department newVirtualDepartment(String id, String name) {
        Department department = new Department();
        department.id = id;
        department.name = name;
        department.categories = new ArrayList<>();
        department.virtual = true;
        return department;
    }

    protected Department(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        productsCount = in.readInt();
        // Rebuilds the list written by writeTypedList with Category.CREATOR.
        categories = in.createTypedArrayList(Category.CREATOR);
        // The flag travels as one byte: 1 for true, 0 for false.
        virtual = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(productsCount);
        dest.writeTypedList(categories);
        dest.writeByte((byte) (virtual ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Changing the id of a virtual department makes the reserved-id checks below answer false
     * while isVirtual still answers true.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /**
     * Example: newVirtualDepartment("-101", "Sale") gives true here, while a parsed department
     * whose id is "-101" gives false because its virtual flag is false.
     */
    public boolean isVirtualSaleDepartment() {
        return virtual && VIRTUAL_SALE_ID.equals(id);
    }

    public boolean isVirtualHomeDepartment() {
        return virtual && VIRTUAL_HOME_ID.equals(id);
    }

    public boolean isVirtualLastOrderedDepartment() {
        return virtual && VIRTUAL_LAST_ORDERED_ID.equals(id);
    }
}
