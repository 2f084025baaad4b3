/*
 * Holds seven receipt amounts, each starting at 0.0, and copies them to and from an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because Parcel values are read back by position. CREATOR is what Android uses to rebuild
 * instances.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class OrderFulfillmentReceipt implements Parcelable{

    @Expose private Double totalAmount =0.0;
    @Expose private Double subtotalAmount = 0.0;
    @Expose private Double conciergeFee = 0.0;
    @Expose private Double adjustmentAmount= 0.0;
    @Expose private Double fulfillmentFee= 0.0;
    @Expose private Double refundAmount = 0.0;
    @Expose private Double clickAndCollectDiscount = 0.0;

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Double getSubtotalAmount() {
        return subtotalAmount;
    }

    public Double getConciergeFee() {
        return conciergeFee;
    }

    public Double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public Double getFulfillmentFee() {
        return fulfillmentFee;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }

    public Double getClickAndCollectDiscount() {
        return clickAndCollectDiscount;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Double is unboxed here, so a field that has been set to null throws
        // NullPointerException. The 0.0 initialisers keep the fields non-null otherwise.
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.subtotalAmount);
        dest.writeDouble(this.conciergeFee);
        dest.writeDouble(this.adjustmentAmount);
        dest.writeDouble(this.fulfillmentFee);
        dest.writeDouble(this.refundAmount);
        dest.writeDouble(this.clickAndCollectDiscount);
    }

    public OrderFulfillmentReceipt() {
    }

    /**
     * Reads the seven doubles in exactly the order writeToParcel wrote them. A field added to one
     * method needs the matching position in the other.
     */
    protected OrderFulfillmentReceipt(Parcel in) {
        this.totalAmount = in.readDouble();
        this.subtotalAmount = in.readDouble();
        this.conciergeFee = in.readDouble();
        this.adjustmentAmount = in.readDouble();
        this.fulfillmentFee = in.readDouble();
        this.refundAmount = in.readDouble();
        this.clickAndCollectDiscount = in.readDouble();
    }

    public static final Parcelable.Creator<OrderFulfillmentReceipt> CREATOR = new Parcelable.Creator<OrderFulfillmentReceipt>() {
        @Override
        public OrderFulfillmentReceipt createFromParcel(Parcel source) {
            return new OrderFulfillmentReceipt(source);
        }

        @Override
        public OrderFulfillmentReceipt[] newArray(int size) {
            return new OrderFulfillmentReceipt[size];
        }
    };
}
