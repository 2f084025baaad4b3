/*
 * Holds one payment record: a date, gross and net amounts and notes, all kept as strings as
 * received, plus the payment device used.
 */
package com.dornemex.core.data.model.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.dornemex.core.data.model.PaymentDevice;

public class PaymentTransaction implements Parcelable {

    @Expose
    private String transactionDate;
    @Expose
    private String grossAmount;
    @Expose
    private String netAmount;
    @Expose
    private String notes;
    @Expose
    private PaymentDevice paymentDevice;

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public PaymentDevice getPaymentDevice() {
        return paymentDevice;
    }

    public void setPaymentDevice(PaymentDevice paymentDevice) {
        this.paymentDevice = paymentDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes fix the parcel layout. The protected constructor reads the same five values
        // back in the same order, so both must change together.
        dest.writeString(this.transactionDate);
        dest.writeString(this.grossAmount);
        dest.writeString(this.netAmount);
        dest.writeString(this.notes);
        dest.writeParcelable(this.paymentDevice, flags);
    }

    /**
     * Leaves every field null, for Gson or for callers that then fill the object through the
     * setters.
     */
    public PaymentTransaction() {
    }

    protected PaymentTransaction(Parcel in) {
        this.transactionDate = in.readString();
        this.grossAmount = in.readString();
        this.netAmount = in.readString();
        this.notes = in.readString();
        // PaymentDevice's class loader is passed so the nested parcelable can be instantiated when
        // read back.
        this.paymentDevice = in.readParcelable(PaymentDevice.class.getClassLoader());
    }

    /**
     * Android finds this CREATOR by reflection. newArray only allocates an array of the requested
     * size with every slot null.
     */
    public static final Parcelable.Creator<PaymentTransaction> CREATOR = new Parcelable.Creator<PaymentTransaction>() {
        @Override
        public PaymentTransaction createFromParcel(Parcel source) {
            return new PaymentTransaction(source);
        }

        @Override
        public PaymentTransaction[] newArray(int size) {
            return new PaymentTransaction[size];
        }
    };
}
