/*
 * Extends Category with a department id that travels through the parcel after all of Category's
 * own fields. Writing and reading both delegate to Category first, so the two orders stay aligned.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSearch extends Category {

    private String departmentId;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching the super(in) call in the Parcel constructor that
        // reads its fields before departmentId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.departmentId);
    }

    public ProductSearch() {
    }

    protected ProductSearch(Parcel in) {
        super(in);
        this.departmentId = in.readString();
    }

    public static final Parcelable.Creator<ProductSearch> CREATOR = new Parcelable.Creator<ProductSearch>() {
        @Override
        public ProductSearch createFromParcel(Parcel source) {
            return new ProductSearch(source);
        }

        @Override
        public ProductSearch[] newArray(int size) {
            return new ProductSearch[size];
        }
    };
}
