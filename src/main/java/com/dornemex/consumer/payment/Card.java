/*
 * Holds a card's number, expiry month and year, and CVC as immutable values, and moves them
 * between components as a Parcelable. The Parcel constructor and writeToParcel handle the four
 * fields in the same order, and that order must stay aligned. Helpers derive display strings and
 * the first six digits of the number.
 */
package com.dornemex.consumer.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
    /**
     * Prefixes a 2 to the year padded to three digits, so an expiryYear of 25 formats as 2025 and
     * 5 as 2005.
     */
    private static String EXPIRY_YEAR_FORMAT = "2%03d";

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
        return getExpiryMonth() + "";
    }

    public String getExpiryYearString() {
        return String.format(EXPIRY_YEAR_FORMAT, getExpiryYear());
    }

    public String getCVC() {
        return cvc;
    }

    protected Card(Parcel in) {
        number = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        cvc = in.readString();
    }

    public String getIinNumber() {
        // Spaces are stripped first, so 4111 1111 1111 1111 yields 411111. The number must still
        // hold at least six characters after stripping, or substring throws.
        return number.replace(" ", "").substring(0, 6);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
