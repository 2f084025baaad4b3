/*
 * Models a card-payment result that Gson reads from JSON, and carries it between Android
 * components as a Parcelable. Every one of the 41 fields is a String, so amounts, dates, codes and
 * flags stay exactly as received; nothing here parses or checks them. Gson fills the fields by key
 * name through the no-argument constructor. writeToParcel and the private Parcel constructor copy
 * the fields out and back in one fixed order, and CREATOR is what Android calls to rebuild an
 * instance from a Parcel.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Instances are mutable and unsynchronized. Any field may be null, whether its JSON key was absent
 * or a null was carried through a Parcel.
 */
public class PaymentResponse implements Parcelable {
    @Expose
    private String utf8;
    @Expose
    @SerializedName("req_bill_to_address_country")
    private String reqBillToAddressCountry;
    @Expose
    @SerializedName("auth_avs_code")
    private String authAvsCode;
    /**
     * Stored and parcelled exactly as received; this class does no masking or reformatting of the
     * value.
     */
    @Expose
    @SerializedName("req_card_number")
    private String reqCardNumber;
    @Expose
    @SerializedName("req_card_expiry_date")
    private String reqCardExpiryDate;
    /**
     * A plain String, so any test of the outcome must use equals and allow for null when the key
     * was missing.
     */
    @Expose
    private String decision;
    @Expose
    @SerializedName("req_bill_to_address_state")
    private String reqBillToAddressState;
    @Expose
    @SerializedName("signed_field_names")
    private String signedFieldNames;
    @Expose
    @SerializedName("req_payment_method")
    private String reqPaymentMethod;
    @Expose
    @SerializedName("req_transaction_type")
    private String reqTransactionType;
    @Expose
    @SerializedName("auth_code")
    private String authCode;
    @Expose
    private String signature;
    @Expose
    @SerializedName("req_override_custom_cancel_page")
    private String reqOverrideCustomCancelPage;
    @Expose
    @SerializedName("req_locale")
    private String reqLocale;
    @Expose
    @SerializedName("reason_code")
    private String reasonCode;
    @Expose
    @SerializedName("req_bill_to_address_postal_code")
    private String reqBillToAddressPostalCode;
    @Expose
    @SerializedName("req_bill_to_address_line1")
    private String reqBillToAddressLine1;
    @Expose
    @SerializedName("req_card_type")
    private String reqCardType;
    /**
     * Amounts are kept as text, so a value such as "10.50" keeps its digits and scale exactly;
     * this class never converts it to a number.
     */
    @Expose
    @SerializedName("auth_amount")
    private String authAmount;
    @Expose
    @SerializedName("req_bill_to_address_city")
    private String reqBillToAddressCity;
    /**
     * Held as raw text with no date parsing or time-zone handling, so its format is whatever the
     * JSON supplied.
     */
    @Expose
    @SerializedName("signed_date_time")
    private String signedDateTime;
    @Expose
    @SerializedName("req_currency")
    private String reqCurrency;
    @Expose
    @SerializedName("req_reference_number")
    private String reqReferenceNumber;
    @Expose
    @SerializedName("auth_avs_code_raw")
    private String authAvsCodeRaw;
    @Expose
    @SerializedName("transaction_id")
    private String transactionId;
    /**
     * Held separately from authAmount, and this class never compares the two, so any check that
     * they match has to happen where both are read.
     */
    @Expose
    @SerializedName("req_amount")
    private String reqAmount;
    @Expose
    @SerializedName("auth_time")
    private String authTime;
    @Expose
    private String message;
    @Expose
    @SerializedName("auth_response")
    private String authResponse;
    @Expose
    @SerializedName("req_profile_id")
    private String reqProfileId;
    @Expose
    @SerializedName("req_transaction_uuid")
    private String reqTransactionUuid;
    @Expose
    @SerializedName("payment_token")
    private String paymentToken;
    @Expose
    @SerializedName("auth_trans_ref_no")
    private String authTransRefNo;
    @Expose
    @SerializedName("req_bill_to_surname")
    private String reqBillToSurname;
    @Expose
    @SerializedName("req_bill_to_forename")
    private String reqBillToForename;
    @Expose
    @SerializedName("req_bill_to_email")
    private String reqBillToEmail;
    @Expose
    @SerializedName("req_override_custom_receipt_page")
    private String reqOverrideCustomReceiptPage;
    @Expose
    @SerializedName("req_access_key")
    private String reqAccessKey;
    @Expose
    @SerializedName("mobile_type")
    private String mobileType;
    @Expose
    private String controller;
    @Expose
    private String action;

    /**
     * Each getter and setter below returns or stores the field reference directly, with no null
     * check, trimming or validation, so a setter can overwrite any value Gson read.
     */
    public String getUtf8() {
        return utf8;
    }

    public void setUtf8(String utf8) {
        this.utf8 = utf8;
    }

    public String getReqBillToAddressCountry() {
        return reqBillToAddressCountry;
    }

    public void setReqBillToAddressCountry(String reqBillToAddressCountry) {
        this.reqBillToAddressCountry = reqBillToAddressCountry;
    }

    public String getAuthAvsCode() {
        return authAvsCode;
    }

    public void setAuthAvsCode(String authAvsCode) {
        this.authAvsCode = authAvsCode;
    }

    public String getReqCardNumber() {
        return reqCardNumber;
    }

    public void setReqCardNumber(String reqCardNumber) {
        this.reqCardNumber = reqCardNumber;
    }

    public String getReqCardExpiryDate() {
        return reqCardExpiryDate;
    }

    public void setReqCardExpiryDate(String reqCardExpiryDate) {
        this.reqCardExpiryDate = reqCardExpiryDate;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getReqBillToAddressState() {
        return reqBillToAddressState;
    }

    public void setReqBillToAddressState(String reqBillToAddressState) {
        this.reqBillToAddressState = reqBillToAddressState;
    }

    public String getSignedFieldNames() {
        return signedFieldNames;
    }

    public void setSignedFieldNames(String signedFieldNames) {
        this.signedFieldNames = signedFieldNames;
    }

    public String getReqPaymentMethod() {
        return reqPaymentMethod;
    }

    public void setReqPaymentMethod(String reqPaymentMethod) {
        this.reqPaymentMethod = reqPaymentMethod;
    }

    public String getReqTransactionType() {
        return reqTransactionType;
    }

    public void setReqTransactionType(String reqTransactionType) {
        this.reqTransactionType = reqTransactionType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReqOverrideCustomCancelPage() {
        return reqOverrideCustomCancelPage;
    }

    public void setReqOverrideCustomCancelPage(String reqOverrideCustomCancelPage) {
        this.reqOverrideCustomCancelPage = reqOverrideCustomCancelPage;
    }

    public String getReqLocale() {
        return reqLocale;
    }

    public void setReqLocale(String reqLocale) {
        this.reqLocale = reqLocale;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReqBillToAddressPostalCode() {
        return reqBillToAddressPostalCode;
    }

    public void setReqBillToAddressPostalCode(String reqBillToAddressPostalCode) {
        this.reqBillToAddressPostalCode = reqBillToAddressPostalCode;
    }

    public String getReqBillToAddressLine1() {
        return reqBillToAddressLine1;
    }

    public void setReqBillToAddressLine1(String reqBillToAddressLine1) {
        this.reqBillToAddressLine1 = reqBillToAddressLine1;
    }

    public String getReqCardType() {
        return reqCardType;
    }

    public void setReqCardType(String reqCardType) {
        this.reqCardType = reqCardType;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getReqBillToAddressCity() {
        return reqBillToAddressCity;
    }

    public void setReqBillToAddressCity(String reqBillToAddressCity) {
        this.reqBillToAddressCity = reqBillToAddressCity;
    }

    public String getSignedDateTime() {
        return signedDateTime;
    }

    public void setSignedDateTime(String signedDateTime) {
        this.signedDateTime = signedDateTime;
    }

    public String getReqCurrency() {
        return reqCurrency;
    }

    public void setReqCurrency(String reqCurrency) {
        this.reqCurrency = reqCurrency;
    }

    public String getReqReferenceNumber() {
        return reqReferenceNumber;
    }

    public void setReqReferenceNumber(String reqReferenceNumber) {
        this.reqReferenceNumber = reqReferenceNumber;
    }

    public String getAuthAvsCodeRaw() {
        return authAvsCodeRaw;
    }

    public void setAuthAvsCodeRaw(String authAvsCodeRaw) {
        this.authAvsCodeRaw = authAvsCodeRaw;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getReqAmount() {
        return reqAmount;
    }

    public void setReqAmount(String reqAmount) {
        this.reqAmount = reqAmount;
    }

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthResponse() {
        return authResponse;
    }

    public void setAuthResponse(String authResponse) {
        this.authResponse = authResponse;
    }

    public String getReqProfileId() {
        return reqProfileId;
    }

    public void setReqProfileId(String reqProfileId) {
        this.reqProfileId = reqProfileId;
    }

    public String getReqTransactionUuid() {
        return reqTransactionUuid;
    }

    public void setReqTransactionUuid(String reqTransactionUuid) {
        this.reqTransactionUuid = reqTransactionUuid;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getAuthTransRefNo() {
        return authTransRefNo;
    }

    public void setAuthTransRefNo(String authTransRefNo) {
        this.authTransRefNo = authTransRefNo;
    }

    public String getReqBillToSurname() {
        return reqBillToSurname;
    }

    public void setReqBillToSurname(String reqBillToSurname) {
        this.reqBillToSurname = reqBillToSurname;
    }

    public String getReqBillToForename() {
        return reqBillToForename;
    }

    public void setReqBillToForename(String reqBillToForename) {
        this.reqBillToForename = reqBillToForename;
    }

    public String getReqBillToEmail() {
        return reqBillToEmail;
    }

    public void setReqBillToEmail(String reqBillToEmail) {
        this.reqBillToEmail = reqBillToEmail;
    }

    public String getReqOverrideCustomReceiptPage() {
        return reqOverrideCustomReceiptPage;
    }

    public void setReqOverrideCustomReceiptPage(String reqOverrideCustomReceiptPage) {
        this.reqOverrideCustomReceiptPage = reqOverrideCustomReceiptPage;
    }

    public String getReqAccessKey() {
        return reqAccessKey;
    }

    public void setReqAccessKey(String reqAccessKey) {
        this.reqAccessKey = reqAccessKey;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns 0 because the object holds only Strings and no file descriptors, which the
     * CONTENTS_FILE_DESCRIPTOR bit would otherwise report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 41 fields in declaration order and ignores the flags argument. A Parcel stores no
     * field names, so this list and the private constructor's reads must change together. For
     * example, adding a write after decision alone would give reqBillToAddressState the new value,
     * shift every later field to its predecessor's value, and leave action holding controller's.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeString records a null as null, so a missing value comes back as null in the same
        // slot.
        out.writeString(utf8);
        out.writeString(reqBillToAddressCountry);
        out.writeString(authAvsCode);
        out.writeString(reqCardNumber);
        out.writeString(reqCardExpiryDate);
        out.writeString(decision);
        out.writeString(reqBillToAddressState);
        out.writeString(signedFieldNames);
        out.writeString(reqPaymentMethod);
        out.writeString(reqTransactionType);
        out.writeString(authCode);
        out.writeString(signature);
        out.writeString(reqOverrideCustomCancelPage);
        out.writeString(reqLocale);
        out.writeString(reasonCode);
        out.writeString(reqBillToAddressPostalCode);
        out.writeString(reqBillToAddressLine1);
        out.writeString(reqCardType);
        out.writeString(authAmount);
        out.writeString(reqBillToAddressCity);
        out.writeString(signedDateTime);
        out.writeString(reqCurrency);
        out.writeString(reqReferenceNumber);
        out.writeString(authAvsCodeRaw);
        out.writeString(transactionId);
        out.writeString(reqAmount);
        out.writeString(authTime);
        out.writeString(message);
        out.writeString(authResponse);
        out.writeString(reqProfileId);
        out.writeString(reqTransactionUuid);
        out.writeString(paymentToken);
        out.writeString(authTransRefNo);
        out.writeString(reqBillToSurname);
        out.writeString(reqBillToForename);
        out.writeString(reqBillToEmail);
        out.writeString(reqOverrideCustomReceiptPage);
        out.writeString(reqAccessKey);
        out.writeString(mobileType);
        out.writeString(controller);
        out.writeString(action);
    }

    /**
     * Gson uses this no-argument constructor to create instances, so every field starts as null
     * and keeps that value when its key is absent from the JSON.
     */
    public PaymentResponse() {

    }

    /**
     * Private, so Parcel-based instances come only through CREATOR. It expects the Parcel to be
     * positioned at the first string that writeToParcel wrote.
     */
    private PaymentResponse(Parcel in) {
        // Reads follow writeToParcel one for one. With 41 reads matching 41 writes, the Parcel
        // ends just after action, ready for whatever the enclosing data wrote next.
        utf8 = in.readString();
        reqBillToAddressCountry = in.readString();
        authAvsCode = in.readString();
        reqCardNumber = in.readString();
        reqCardExpiryDate = in.readString();
        decision = in.readString();
        reqBillToAddressState = in.readString();
        signedFieldNames = in.readString();
        reqPaymentMethod = in.readString();
        reqTransactionType = in.readString();
        authCode = in.readString();
        signature = in.readString();
        reqOverrideCustomCancelPage = in.readString();
        reqLocale = in.readString();
        reasonCode = in.readString();
        reqBillToAddressPostalCode = in.readString();
        reqBillToAddressLine1 = in.readString();
        reqCardType = in.readString();
        authAmount = in.readString();
        reqBillToAddressCity = in.readString();
        signedDateTime = in.readString();
        reqCurrency = in.readString();
        reqReferenceNumber = in.readString();
        authAvsCodeRaw = in.readString();
        transactionId = in.readString();
        reqAmount = in.readString();
        authTime = in.readString();
        message = in.readString();
        authResponse = in.readString();
        reqProfileId = in.readString();
        reqTransactionUuid = in.readString();
        paymentToken = in.readString();
        authTransRefNo = in.readString();
        reqBillToSurname = in.readString();
        reqBillToForename = in.readString();
        reqBillToEmail = in.readString();
        reqOverrideCustomReceiptPage = in.readString();
        reqAccessKey = in.readString();
        mobileType = in.readString();
        controller = in.readString();
        action = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR through reflection when unmarshalling, so
     * it must stay public, static and named this way.
     */
    public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            // Delegates to the private constructor, so the read order is defined in only one
            // place.
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            // Returns a correctly typed array whose elements are all null until the caller fills
            // them.
            return new PaymentResponse[size];
        }
    };
}
