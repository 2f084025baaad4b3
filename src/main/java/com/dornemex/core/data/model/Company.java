/*
 * Holds the name and tax id of the company an order is billed to. It moves both through a Parcel
 * in a fixed order and compares two companies by both fields.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Company a cart's order is billed to (for a tax invoice). Stored in the cart under "company":
 * {"name": "...", "taxId": "..."}.
 */
public class Company implements Parcelable {

    private String name;
    private String taxId;

    protected Company(Parcel in) {
        name = in.readString();
        taxId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(name);
        dest.writeString(taxId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Company company = (Company) o;
        // Both fields must match, each compared null-safely, so two companies with null names and
        // equal tax ids are equal.
        return (name != null ? name.equals(company.name) : company.name == null)
                && (taxId != null ? taxId.equals(company.taxId) : company.taxId == null);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals checks, so equal companies share a hash; for
        // example, both fields null gives 31 * 0 + 0 = 0.
        return 31 * (name != null ? name.hashCode() : 0) + (taxId != null ? taxId.hashCode() : 0);
    }
}
