/*
 * Holds one stored payment device as a mutable bean and carries it between Android components
 * through Parcel. Device kind and card brand are kept as raw strings and turned into Type and
 * TypeName values only when read, so an unrecognised string comes back as UNSPECIFIED instead of
 * failing. writeToParcel and the Parcel constructor must handle all sixteen fields in the same
 * order, because Parcel data carries no field names. Equality rests on id when it is set,
 * otherwise on code.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentDevice implements Parcelable {

    /**
     * Prefix that getPaddedAccountMask puts before accountMask, so a mask of "1234" reads "****
     * **** **** 1234".
     */
    public static final String ACCOUNT_PAD = "**** **** **** ";

    private String id;
    private String code;
    private int priority;
    private String name;
    private String externalDevCode;
    private String externalUserCode;
    /**
     * Kept as the raw text; getExpirationTimestamp expects it in yyyy-MM-dd form.
     */
    private String expiration;
    private String accountMask;
    private String status;
    private boolean active;
    /**
     * Holds a Type value string rather than the enum itself, so it can go through
     * Parcel.writeString and is mapped back by Type.fromValue on each read.
     */
    private String deviceType;
    private String deviceTypeName;
    private String notes;
    private String issuerIdentificationNumber;
    private String threeDSecureStatus;
    private String sourceType;

    public void setThreeDSecureStatus(String threeDSecureStatus){
        this.threeDSecureStatus = threeDSecureStatus;
    }

    public String getThreeDSecureStatus(){
        return threeDSecureStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalDevCode() {
        return externalDevCode;
    }

    public void setExternalDevCode(String externalDevCode) {
        this.externalDevCode = externalDevCode;
    }

    public String getExternalUserCode() {
        return externalUserCode;
    }

    public void setExternalUserCode(String externalUserCode) {
        this.externalUserCode = externalUserCode;
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * Parses expiration as yyyy-MM-dd into epoch milliseconds at midnight in the default time
     * zone. A null, empty or unparseable expiration leaves the result at 0, so 0 stands for no
     * usable date.
     */
    public long getExpirationTimestamp() {
        long timestamp = 0;
        if (!TextUtils.isEmpty(this.expiration)) {
            // A new formatter on each call, since SimpleDateFormat keeps mutable parse state and
            // is not thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = formatter.parse(this.expiration);
                timestamp = date.getTime();
            } catch (ParseException e) {
                // do nothing, return timestamp = 0 as default
            }
        }

        return timestamp;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getAccountMask() {
        return accountMask;
    }

    public void setAccountMask(String accountMask) {
        this.accountMask = accountMask;
    }

    public String getPaddedAccountMask() {
        return ACCOUNT_PAD + this.accountMask;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Case-insensitive lookup of the stored string; null or unrecognised text gives UNSPECIFIED,
     * never null.
     */
    public Type getDeviceType() {
        return Type.fromValue(deviceType);
    }

    /**
     * Only the enum's value string is stored, so a null argument throws NullPointerException here.
     */
    public void setDeviceType(Type deviceType) {
        this.deviceType = deviceType.value;
    }

    public TypeName getDeviceTypeName() {
        return TypeName.fromValue(deviceTypeName);
    }

    public void setDeviceTypeName(TypeName deviceType) {
        this.deviceTypeName = deviceType.value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getIssuerIdentificationNumber() {
        return issuerIdentificationNumber;
    }

    public void setIssuerIdentificationNumber(String issuerIdentificationNumber) {
        this.issuerIdentificationNumber = issuerIdentificationNumber;
    }

    public void setSourceType(String sourceType){
        this.sourceType = sourceType;
    }

    public String getSourceType(){
        return sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeInt(this.priority);
        dest.writeString(this.name);
        dest.writeString(this.externalDevCode);
        dest.writeString(this.externalUserCode);
        dest.writeString(this.expiration);
        dest.writeString(this.accountMask);
        dest.writeString(this.status);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceTypeName);
        dest.writeString(this.notes);
        dest.writeString(this.issuerIdentificationNumber);
        dest.writeString(this.threeDSecureStatus);
        dest.writeString(this.sourceType);
    }

    public PaymentDevice() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any non-zero byte restores active as
     * true.
     */
    protected PaymentDevice(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.priority = in.readInt();
        this.name = in.readString();
        this.externalDevCode = in.readString();
        this.externalUserCode = in.readString();
        this.expiration = in.readString();
        this.accountMask = in.readString();
        this.status = in.readString();
        this.active = in.readByte() != 0;
        this.deviceType = in.readString();
        this.deviceTypeName = in.readString();
        this.notes = in.readString();
        this.issuerIdentificationNumber = in.readString();
        this.threeDSecureStatus = in.readString();
        this.sourceType = in.readString();
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PaymentDevice> CREATOR = new Creator<PaymentDevice>() {
        @Override
        public PaymentDevice createFromParcel(Parcel source) {
            return new PaymentDevice(source);
        }

        @Override
        public PaymentDevice[] newArray(int size) {
            return new PaymentDevice[size];
        }
    };

    @Override
    public String toString() {
        return "PaymentDevice{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", priority=" + priority +
                ", name='" + name + '\'' +
                ", externalDevCode='" + externalDevCode + '\'' +
                ", externalUserCode='" + externalUserCode + '\'' +
                ", expiration='" + expiration + '\'' +
                ", accountMask='" + accountMask + '\'' +
                ", status='" + status + '\'' +
                ", active=" + active +
                ", deviceType='" + deviceType + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", notes='" + notes + '\'' +
                ", issuerIdentificationNumber='" + issuerIdentificationNumber + '\'' +
                ", threeDSecureStatus='" + threeDSecureStatus + '\'' +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentDevice that = (PaymentDevice) o;

        if (this.id != null) {
            return id.equals(that.id);
        } else if (this.code != null) {
            return code.equals(that.code);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, so every device with a null id hashes to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    /**
     * Device kinds, each paired with the lowercase string used in stored data; five of these
     * strings also appear as the method keys in PaymentMethods.
     */
    public enum Type {

        UNSPECIFIED("unspecified"),
        CREDIT_CARD("credit_card"),
        BANK_ACCOUNT("bank_account"),
        CASH("cash"),
        CORPORATE_ACCOUNT_CREDIT("corporate_account_credit"),
        ANDROID_PAY("android_pay"),
        DORTEDOR("dortedor");

        String value;

        Type(String type) {
            value = type;
        }

        /**
         * Linear scan over all constants with a case-insensitive match. Because equalsIgnoreCase
         * returns false for null, a null argument falls through to UNSPECIFIED; "CASH" gives CASH.
         */
        public static Type fromValue(String type) {
            for (Type ele : Type.values()) {
                if (ele.value.equalsIgnoreCase(type)) {
                    return ele;
                }
            }

            return UNSPECIFIED;
        }
    }

    /**
     * Card brand constants, each keyed by a code string; fromValue resolves them the same way
     * Type.fromValue does, defaulting to UNSPECIFIED.
     */
    public enum TypeName {
        UNSPECIFIED("unspecified"),
        VISA("001"),
        MASTER_CARD("002"),
        AMEX("003"),
        UNIONPAY("004"),
        ELECTRON("033"),
        MAESTRO("042"),
        DANKORT("034"),
        DINERS("005"),
        JCB("007");

        String value;

        TypeName(String type) {
            value = type;
        }

        public static TypeName fromValue(String type) {
            for (TypeName ele : TypeName.values()) {
                if (ele.value.equalsIgnoreCase(type)) {
                    return ele;
                }
            }

            return UNSPECIFIED;
        }
    }
}
