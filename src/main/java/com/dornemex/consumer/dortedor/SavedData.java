/*
 * Holds the values of a 3-D Secure top-up in final fields and flattens them into a Parcel, so they
 * can travel in an Intent or Bundle.
 */
package com.dornemex.consumer.dortedor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a top-up waiting for its 3-D Secure check: the source (id and client secret) that the
 * return link must match, the key to fetch it again, and what to charge once it is chargeable.
 */
public class SavedData implements Parcelable {

    private final String clientSecret;
    private final String id;
    private final String publishableKey;
    private final String currency;
    private final long amountCents;
    private final String paymentDeviceId;
    private final String cardId;
    private final boolean enableAutoDebit;

    public SavedData(String clientSecret, String id, String publishableKey, String currency, long amountCents,
                     String paymentDeviceId, String cardId, boolean enableAutoDebit) {
        this.clientSecret = clientSecret;
        this.id = id;
        this.publishableKey = publishableKey;
        this.currency = currency;
        this.amountCents = amountCents;
        this.paymentDeviceId = paymentDeviceId;
        this.cardId = cardId;
        this.enableAutoDebit = enableAutoDebit;
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; a change to one of the
     * two has to be made to the other.
     */
    protected SavedData(Parcel in) {
        clientSecret = in.readString();
        id = in.readString();
        publishableKey = in.readString();
        currency = in.readString();
        amountCents = in.readLong();
        paymentDeviceId = in.readString();
        cardId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        enableAutoDebit = in.readByte() != 0;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getId() {
        return id;
    }

    public String getCurrency() {
        return currency;
    }

    public long getAmountCents() {
        return amountCents;
    }

    public boolean isEnableAutoDebit() {
        return enableAutoDebit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientSecret);
        dest.writeString(id);
        dest.writeString(publishableKey);
        dest.writeString(currency);
        dest.writeLong(amountCents);
        dest.writeString(paymentDeviceId);
        dest.writeString(cardId);
        dest.writeByte((byte) (enableAutoDebit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings, a long and a byte, with no file
        // descriptors.
        return 0;
    }

    /**
     * Android rebuilds SavedData from a parcel through this static CREATOR, so it must stay public
     * and keep this name.
     */
    public static final Creator<SavedData> CREATOR = new Creator<SavedData>() {
        @Override
        public SavedData createFromParcel(Parcel in) {
            return new SavedData(in);
        }

        @Override
        public SavedData[] newArray(int size) {
            return new SavedData[size];
        }
    };
}
