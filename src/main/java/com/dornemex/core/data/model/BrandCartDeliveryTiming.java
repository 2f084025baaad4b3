/*
 * Describes one chosen delivery or pickup slot as plain strings: day, start, end, slot id, type
 * and peak fee. It travels inside a brand cart through Parcel or Java serialization, and the cart
 * reads its type and peak fee when it works out the delivery type and charge.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BrandCartDeliveryTiming implements Parcelable, Serializable {

    private String deliveryDay;
    private String deliveryStartDate;
    private String deliveryEndDate;
    private String deliveryTimeslotId;
    private String deliveryType;
    private String deliveryPeakFee;

    /**
     * The type is not a constructor argument, so it stays null until setDeliveryType; the cart
     * then reports "asap".
     */
    public BrandCartDeliveryTiming(String deliveryDay, String deliveryStartDate, String deliveryEndDate, String deliveryTimeslotId, String deliveryPeakFee) {
        this.deliveryDay = deliveryDay;
        this.deliveryStartDate = deliveryStartDate;
        this.deliveryEndDate = deliveryEndDate;
        this.deliveryTimeslotId = deliveryTimeslotId;
        this.deliveryPeakFee = deliveryPeakFee;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    /**
     * Returns the start field, so the DeliveryTime accessor pair reads and writes the start date.
     */
    public String getDeliveryTime() {
        return deliveryStartDate;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryStartDate = deliveryTime;
    }

    public String getDeliveryEndTime() {
        return deliveryEndDate;
    }

    public void setDeliveryEndTime(String deliveryEndTime) {
        this.deliveryEndDate = deliveryEndTime;
    }

    public String getDeliveryTimeslotId() {
        return deliveryTimeslotId;
    }

    public void setDeliveryTimeslotId(String deliveryTimeslotId) {
        this.deliveryTimeslotId = deliveryTimeslotId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * The cart parses this as a float, and null or zero adds no peak fee.
     */
    public String getDeliveryPeakFee() {
        return deliveryPeakFee;
    }

    public void setDeliveryPeakFee(String deliveryPeakFee) {
        this.deliveryPeakFee = deliveryPeakFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryDay);
        dest.writeString(deliveryStartDate);
        dest.writeString(deliveryEndDate);
        dest.writeString(deliveryTimeslotId);
        dest.writeString(deliveryType);
        dest.writeString(deliveryPeakFee);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected BrandCartDeliveryTiming(Parcel in) {
        this.deliveryDay = in.readString();
        this.deliveryStartDate = in.readString();
        this.deliveryEndDate = in.readString();
        this.deliveryTimeslotId = in.readString();
        this.deliveryType = in.readString();
        this.deliveryPeakFee = in.readString();
    }

    public static final Creator<BrandCartDeliveryTiming> CREATOR = new Creator<BrandCartDeliveryTiming>() {
        @Override
        public BrandCartDeliveryTiming createFromParcel(Parcel source) {
            return new BrandCartDeliveryTiming(source);
        }

        @Override
        public BrandCartDeliveryTiming[] newArray(int size) {
            return new BrandCartDeliveryTiming[size];
        }
    };
}
