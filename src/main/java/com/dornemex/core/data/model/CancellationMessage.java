/*
 * Carries the title and description of a cancellation prompt between Android components as a
 * Parcelable. writeToParcel writes both strings and the Parcel constructor reads them back in that
 * same order, with CREATOR giving the framework its entry point.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text shown when the user asks to cancel a fulfillment. JSON: {"title": "...", "description": "..."}.
 */
public class CancellationMessage implements Parcelable {

    private String title;
    private String description;

    /**
     * Reads title first, then description; a null string written with writeString comes back as
     * null.
     */
    protected CancellationMessage(Parcel in) {
        title = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancellationMessage> CREATOR = new Creator<CancellationMessage>() {
        @Override
        public CancellationMessage createFromParcel(Parcel in) {
            return new CancellationMessage(in);
        }

        @Override
        public CancellationMessage[] newArray(int size) {
            return new CancellationMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
