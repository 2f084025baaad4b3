/*
 * Holds a start and end date as raw strings with setters, and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor both use the order
 * startDate, then endDate.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Timeslot implements Parcelable {

    private String startDate;

    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    /**
     * Leaves both dates null until the setters run.
     */
    public Timeslot() {
    }

    protected Timeslot(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Parcelable.Creator<Timeslot> CREATOR = new Parcelable.Creator<Timeslot>() {
        @Override
        public Timeslot createFromParcel(Parcel source) {
            return new Timeslot(source);
        }

        @Override
        public Timeslot[] newArray(int size) {
            return new Timeslot[size];
        }
    };
}
