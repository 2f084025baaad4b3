/*
 * Holds a cart's fee breakdown as boxed values read from the JSON keys named by SerializedName.
 * Any field missing from the response stays null rather than zero, so callers must handle null
 * from each getter. The class stores these values and computes none of them. It is parcelled with
 * writeValue and readValue, which tag each value's type so nulls survive the round trip. Both
 * directions use the same twelve-field order.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CartItemFeeDetails implements Parcelable {
    @SerializedName("subtotal")
    private Double subtotal;

    @SerializedName("delivery")
    private Double delivery;

    @SerializedName("concierge")
    private Double concierge;

    @SerializedName("discount")
    private Double discount;

    @SerializedName("total")
    private Double total;

    @SerializedName("storeMinimumSpendExtraFee")
    private Double storeMinimumSpendExtraFee;

    @SerializedName("nonMemberFee")
    private Double nonMemberFee;

    @SerializedName("membershipDiscount")
    private Double membershipDiscount;

    @SerializedName("clickAndCollectDiscount")
    private Double clickAndCollectDiscount;

    @SerializedName("normalDelivery")
    private Double normalDelivery;

    @SerializedName("normalConcierge")
    private Double normalConcierge;

    @SerializedName("appliedMembershipDeduction")
    private Boolean appliedMembershipDeduction;

    /**
     * Leaves every field null. Gson can build instances through it before filling in fields.
     */
    public CartItemFeeDetails() {
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public Double getDelivery() {
        return delivery;
    }

    public void setDelivery(Double delivery) {
        this.delivery = delivery;
    }

    public Double getConcierge() {
        return concierge;
    }

    public void setConcierge(Double concierge) {
        this.concierge = concierge;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * From here on, fields have getters but no setters, so they change only through JSON or Parcel
     * reads.
     */
    public Double getStoreMinimumSpendExtraFee() {
        return storeMinimumSpendExtraFee;
    }

    public Double getNonMemberFee() {
        return nonMemberFee;
    }

    public Double getMembershipDiscount() {
        return membershipDiscount;
    }

    public Double getClickAndCollectDiscount() {
        return clickAndCollectDiscount;
    }

    public Boolean getAppliedMembershipDeduction() {
        return appliedMembershipDeduction;
    }

    public Double getNormalConcierge() { return normalConcierge; }

    public Double getNormalDelivery() { return normalDelivery; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue here must line up with the read at the same position in the Parcel
        // constructor.
        dest.writeValue(subtotal);
        dest.writeValue(delivery);
        dest.writeValue(concierge);
        dest.writeValue(discount);
        dest.writeValue(total);
        dest.writeValue(storeMinimumSpendExtraFee);
        dest.writeValue(nonMemberFee);
        dest.writeValue(membershipDiscount);
        dest.writeValue(clickAndCollectDiscount);
        dest.writeValue(normalDelivery);
        dest.writeValue(normalConcierge);
        dest.writeValue(appliedMembershipDeduction);
    }

    /**
     * The casts hold only while this read order matches writeToParcel. A mismatch throws
     * ClassCastException or assigns values to the wrong fields.
     */
    protected CartItemFeeDetails(Parcel in) {
        subtotal = (Double) in.readValue(Double.class.getClassLoader());
        delivery = (Double) in.readValue(Double.class.getClassLoader());
        concierge = (Double) in.readValue(Double.class.getClassLoader());
        discount = (Double) in.readValue(Double.class.getClassLoader());
        total = (Double) in.readValue(Double.class.getClassLoader());
        storeMinimumSpendExtraFee = (Double) in.readValue(Double.class.getClassLoader());
        nonMemberFee = (Double) in.readValue(Double.class.getClassLoader());
        membershipDiscount = (Double) in.readValue(Double.class.getClassLoader());
        clickAndCollectDiscount = (Double) in.readValue(Double.class.getClassLoader());
        normalDelivery = (Double) in.readValue(Double.class.getClassLoader());
        normalConcierge = (Double) in.readValue(Double.class.getClassLoader());
        // The last value read is a Boolean, not a Double, so it uses the Boolean class loader and
        // cast.
        appliedMembershipDeduction = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CartItemFeeDetails> CREATOR = new Parcelable.Creator<CartItemFeeDetails>() {
        @Override
        public CartItemFeeDetails createFromParcel(Parcel source) {
            return new CartItemFeeDetails(source);
        }

        @Override
        public CartItemFeeDetails[] newArray(int size) {
            return new CartItemFeeDetails[size];
        }
    };
}
