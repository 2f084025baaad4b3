/*
 * Holds one group of selectable extras: its id and title, how many items must be chosen and the
 * most allowed, whether the group is chargeable, and its items. Instances are built from a Parcel
 * through CREATOR and written back by writeToParcel, and the two must keep the same field order.
 * Lookups by item id go through isEmpty first, so a null item list behaves like an empty one.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdditionalSet implements Parcelable {

    private int id;
    private String title;
    private int requiredCount;
    private int maxCount;
    private boolean chargeable;
    private List<AdditionalSetItem> additionalSetItems;

    public static final Creator<AdditionalSet> CREATOR = new Creator<AdditionalSet>() {
        @Override
        public AdditionalSet createFromParcel(Parcel in) {
            return new AdditionalSet(in);
        }

        @Override
        public AdditionalSet[] newArray(int size) {
            return new AdditionalSet[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected AdditionalSet(Parcel in) {
        id = in.readInt();
        title = in.readString();
        requiredCount = in.readInt();
        maxCount = in.readInt();
        // The boolean travels as one byte, so any nonzero byte reads as true.
        chargeable = in.readByte() != 0;
        // Rebuilds the items with AdditionalSetItem.CREATOR, which matches the writeTypedList call
        // when writing.
        additionalSetItems = in.createTypedArrayList(AdditionalSetItem.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getRequiredCount() {
        return requiredCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    public List<AdditionalSetItem> getAdditionalSetItems() {
        return additionalSetItems;
    }

    /**
     * Returns the first item whose id equals the argument, or null when none matches or the set
     * has no items.
     */
    public AdditionalSetItem getAdditionalSetItem(int id) {
        // Returning early avoids iterating a null list.
        if (isEmpty()) {
            return null;
        }
        List<AdditionalSetItem> items = getAdditionalSetItems();
        for (AdditionalSetItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Check is this additional set empty
     *
     * @return true if it is empty, otherwise false
     */
    public boolean isEmpty() {
        return getAdditionalSetItems() == null || getAdditionalSetItems().isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(requiredCount);
        dest.writeInt(maxCount);
        // Written as 1 or 0, which the constructor reads back with a != 0 test.
        dest.writeByte((byte) (chargeable ? 1 : 0));
        dest.writeTypedList(additionalSetItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
