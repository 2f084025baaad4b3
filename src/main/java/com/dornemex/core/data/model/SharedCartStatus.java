/*
 * Holds the group-order marker of a food cart and moves it between Android components as a Parcel,
 * writing and reading fields in the same sequence. Only the delivery timing can change after
 * construction, through setDelivery. equals compares the nested BrandCartDeliveryTiming field by
 * field through sameDelivery rather than by its own equals, and hashCode uses only the delivery's
 * timeslot id, which keeps equal objects at equal hashes.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Marks a food cart as shared for a group order: the restaurant (brand and store), the name of
 * the user who shares it, the link others open it with and the delivery time chosen for all.
 * Stored in the cart under "shared": {"brandId": 7, "storeId": 42, "ownerName": "...",
 * "sharedLink": "https://...", "delivery": {...}}.
 */
public class SharedCartStatus implements Parcelable {

    private Integer brandId;
    private Integer storeId;
    private String ownerName;
    private String sharedLink;
    private BrandCartDeliveryTiming delivery;

    public SharedCartStatus(Integer brandId, Integer storeId, String ownerName, String sharedLink,
                            BrandCartDeliveryTiming delivery) {
        this.brandId = brandId;
        this.storeId = storeId;
        this.ownerName = ownerName;
        this.sharedLink = sharedLink;
        this.delivery = delivery;
    }

    protected SharedCartStatus(Parcel in) {
        // readValue and writeValue carry a type tag, so a null brandId or storeId comes back as
        // null, which readInt and writeInt could not express.
        brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        storeId = (Integer) in.readValue(Integer.class.getClassLoader());
        ownerName = in.readString();
        sharedLink = in.readString();
        // writeParcelable records a null delivery, so this read can return null and callers must
        // allow for it.
        delivery = in.readParcelable(BrandCartDeliveryTiming.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeValue(brandId);
        dest.writeValue(storeId);
        dest.writeString(ownerName);
        dest.writeString(sharedLink);
        dest.writeParcelable(delivery, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharedCartStatus> CREATOR = new Creator<SharedCartStatus>() {
        @Override
        public SharedCartStatus createFromParcel(Parcel in) {
            return new SharedCartStatus(in);
        }

        @Override
        public SharedCartStatus[] newArray(int size) {
            return new SharedCartStatus[size];
        }
    };

    /**
     * equals and hashCode depend on delivery, so changing it on an object already held in a
     * HashSet or HashMap key leaves it in the wrong bucket.
     */
    public void setDelivery(BrandCartDeliveryTiming delivery) {
        this.delivery = delivery;
    }

    /**
     * Equal when all fields are; the delivery times are compared by their values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a SharedCartStatus.
        if (o == null || getClass() != o.getClass()) return false;
        SharedCartStatus that = (SharedCartStatus) o;
        return equal(brandId, that.brandId)
                && equal(storeId, that.storeId)
                && equal(ownerName, that.ownerName)
                && equal(sharedLink, that.sharedLink)
                && sameDelivery(delivery, that.delivery);
    }

    @Override
    public int hashCode() {
        int result = brandId != null ? brandId.hashCode() : 0;
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
        result = 31 * result + (sharedLink != null ? sharedLink.hashCode() : 0);
        // Two statuses that differ only in delivery day share a hash but are not equal, which is
        // allowed, while equal ones always share a timeslot id because sameDelivery requires it.
        result = 31 * result + (delivery != null && delivery.getDeliveryTimeslotId() != null ? delivery.getDeliveryTimeslotId().hashCode() : 0);
        return result;
    }

    private static boolean sameDelivery(BrandCartDeliveryTiming a, BrandCartDeliveryTiming b) {
        if (a == null || b == null) {
            // Both null counts as the same delivery; exactly one null counts as different.
            return a == b;
        }
        return equal(a.getDeliveryDay(), b.getDeliveryDay())
                && equal(a.getDeliveryTime(), b.getDeliveryTime())
                && equal(a.getDeliveryEndTime(), b.getDeliveryEndTime())
                && equal(a.getDeliveryTimeslotId(), b.getDeliveryTimeslotId())
                && equal(a.getDeliveryType(), b.getDeliveryType())
                && equal(a.getDeliveryPeakFee(), b.getDeliveryPeakFee());
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // The delivery timing is left out of this text.
        return "SharedCartStatus{brandId=" + brandId + ", storeId=" + storeId + ", ownerName='" + ownerName
                + "', sharedLink='" + sharedLink + "'}";
    }
}
