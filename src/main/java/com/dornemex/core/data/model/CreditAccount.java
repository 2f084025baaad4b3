package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs a coupon with its credit type and carries both through a Parcel, coupon first and credit
 * type second. getCoupon fills a missing coupon name or description from the credit type by
 * calling the coupon's own setters. The returned object is therefore changed in place, and later
 * reads of the same coupon see the copied values.
 */
public class CreditAccount implements Parcelable {
    private Integer id;
    private Coupon coupon;
    private CreditType creditType;

    public static final Creator<CreditAccount> CREATOR = new Creator<CreditAccount>() {
        @Override
        public CreditAccount createFromParcel(Parcel in) {
            return new CreditAccount(in);
        }

        @Override
        public CreditAccount[] newArray(int size) {
            return new CreditAccount[size];
        }
    };

    /**
     * Reads the two parcelables in the order writeToParcel writes them; id is not read here and
     * stays null.
     */
    protected CreditAccount(Parcel in) {
        coupon = in.readParcelable(Coupon.class.getClassLoader());
        creditType = in.readParcelable(CreditType.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Coupon getCoupon() {
        if(coupon == null) return null;
        if(coupon.getName() == null){
            coupon.setName(creditType.getName());
        }
        if(coupon.getDescription() == null){
            coupon.setDescription(creditType.getDescription());
        }
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public CreditType getCreditType() {
        return creditType;
    }

    public void setCreditType(CreditType creditType) {
        this.creditType = creditType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(coupon, flags);
        parcel.writeParcelable(creditType, flags);
    }
}
