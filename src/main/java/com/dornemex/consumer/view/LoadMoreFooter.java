/*
 * Holds the state of a list's load-more footer (loaded, loading, or no more items) and lets it
 * travel through a Parcel as a single int. A new footer starts as loaded.
 */
package com.dornemex.consumer.view;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadMoreFooter implements Parcelable {

    public static final Creator<LoadMoreFooter> CREATOR = new Creator<LoadMoreFooter>() {
        @Override
        public LoadMoreFooter createFromParcel(Parcel in) {
            return new LoadMoreFooter(in);
        }

        @Override
        public LoadMoreFooter[] newArray(int size) {
            return new LoadMoreFooter[size];
        }
    };
    private Status status = Status.STATUS_LOADED;

    protected LoadMoreFooter(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 marks a null status; any other value is an index into Status.values(), so reordering
        // the enum constants changes how saved footers are read back.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    public LoadMoreFooter() {
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    public enum Status {
        STATUS_LOADED, STATUS_LOADING, STATUS_NO_MORE
    }
}
