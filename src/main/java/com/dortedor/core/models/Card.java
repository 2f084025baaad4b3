/*
 * Holds one payment card's number, expiry month and year, and CVC as immutable values, and lets
 * Android pass them between components as a Parcelable. Field order in the parcel is fixed: the
 * Parcel constructor reads exactly what writeToParcel writes, in the same order.
 */
package com.dortedor.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {

    /**
     * Prefixes "2" and zero-pads to three digits, so a two-digit year of 25 formats as "2025".
     */
    private static String yearFormat = "2%03d";
    private final String number;
    private final int expiryMonth;
    private final int expiryYear;
    private final String cvc;

    public Card(String number, int expiryMonth, int expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getExpiryMonthString() {
        // No zero padding, so month 3 becomes "3", not "03".
        return expiryMonth + "";
    }

    public String getExpiryYearString() {
        return String.format(yearFormat, expiryYear);
    }

    public String getCVC() {
        return cvc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads number, month, year, cvc, the order writeToParcel uses; changing one side alone shifts
     * every later field.
     */
    protected Card(Parcel in) {
        number = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        cvc = in.readString();
    }

    public String getIinNumber(){
        // Strips spaces, then takes the first six characters, so "4242 4242 4242 4242" gives
        // "424242"; substring throws if fewer than six remain.
        return number.replace(" ", "").substring(0, 6);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvc);
    }

    /**
     * Rebuilds cards through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
