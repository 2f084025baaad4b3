/*
 * Holds one membership of the user with its program and its payment history, and can be passed
 * between Android components as a Parcel. The Parcel constructor and writeToParcel must keep
 * exactly the same field order, since the Parcel carries no field names; a new field has to be
 * added at the same place in both.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.core.data.model.history.PaymentTransaction;

import java.util.List;

/**
 * The user's membership of one program: a store card (cardNumber) or the paid Dornemex
 * membership, with the program embedded and the payments made for it.
 * JSON: {"id": 31, "membershipProgram": {MembershipProgram}, "cardNumber": "...", "expiresOn": "...",
 *        "active": true, "expired": false, "paymentTransactions": [PaymentTransaction]}.
 */
public class Membership implements Parcelable {

    private int id;
    private MembershipProgram membershipProgram;
    private String cardNumber;
    /**
     * Kept as the raw text of the answer; nothing in this class turns it into a date.
     */
    private String expiresOn;
    private boolean active;
    private boolean expired;
    private List<PaymentTransaction> paymentTransactions;

    protected Membership(Parcel in) {
        id = in.readInt();
        // Uses MembershipProgram's class loader to rebuild the nested program that writeParcelable
        // wrote; a program written as null comes back as null.
        membershipProgram = in.readParcelable(MembershipProgram.class.getClassLoader());
        cardNumber = in.readString();
        expiresOn = in.readString();
        // Each boolean travels as one byte, nonzero meaning true, with active read before expired
        // as they are written.
        active = in.readByte() != 0;
        expired = in.readByte() != 0;
        // Rebuilds the payments with PaymentTransaction.CREATOR from the list that writeTypedList
        // wrote.
        paymentTransactions = in.createTypedArrayList(PaymentTransaction.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(id);
        // Passes the caller's flags on, so the nested program is written under the same conditions
        // as this object.
        dest.writeParcelable(membershipProgram, flags);
        dest.writeString(cardNumber);
        dest.writeString(expiresOn);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeTypedList(paymentTransactions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Membership> CREATOR = new Creator<Membership>() {
        @Override
        public Membership createFromParcel(Parcel in) {
            return new Membership(in);
        }

        @Override
        public Membership[] newArray(int size) {
            return new Membership[size];
        }
    };

    public int getId() {
        return id;
    }

    public MembershipProgram getMembershipProgram() {
        return membershipProgram;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiresOn() {
        return expiresOn;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExpired() {
        return expired;
    }

    public List<PaymentTransaction> getPaymentTransactions() {
        return paymentTransactions;
    }
}
