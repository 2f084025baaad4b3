/*
 * Gson model of which payment methods are on offer, with one nullable field per method key. A
 * method counts as allowed only when its key was present, which makes its field non-null. Each
 * PaymentMethod then carries allow and reject lists of types and an OTP flag, and can be passed
 * through a Parcel.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.utils.json.JsonUtils;

public class PaymentMethods {

    /**
     * These strings serve as the JSON keys below and equal the value strings of the matching
     * PaymentDevice.Type constants.
     */
    public static final String PAYMENT_METHOD_CREDIT_CARD = "credit_card";
    public static final String PAYMENT_METHOD_CASH = "cash";
    public static final String PAYMENT_METHOD_CORPORATE_CREDIT = "corporate_account_credit";
    public static final String PAYMENT_METHOD_ANDROID_PAY = "android_pay";
    public static final String PAYMENT_METHOD_DORTEDOR = "dortedor";

    @SerializedName(PAYMENT_METHOD_CREDIT_CARD)
    @Nullable
    PaymentMethod creditCard;

    @SerializedName(PAYMENT_METHOD_CASH)
    @Nullable
    PaymentMethod cash;

    @SerializedName(PAYMENT_METHOD_CORPORATE_CREDIT)
    @Nullable
    PaymentMethod corporateCredit;

    @SerializedName(PAYMENT_METHOD_ANDROID_PAY)
    @Nullable
    PaymentMethod androidPay;

    @SerializedName(PAYMENT_METHOD_DORTEDOR)
    @Nullable
    PaymentMethod dortedor;

    @Nullable
    public PaymentMethod getCreditCard(){
        return creditCard;
    }

    /**
     * Presence alone decides: an empty object under the key still yields a non-null field and
     * counts as allowed.
     */
    public boolean isCreditCardAllowed(){
        return creditCard != null;
    }

    public boolean isCashAllowed(){
        return cash != null;
    }

    public boolean isCorporateCreditAllowed(){
        return corporateCredit != null;
    }

    public boolean isAndroidPayAllowed(){
        return androidPay != null;
    }

    public boolean isDortedorAllowed(){
        return dortedor != null;
    }

    @Override
    public String toString() {
        // Renders the whole object as JSON through the shared JsonUtils instance.
        return JsonUtils.getInstance().toJson(this);
    }

    public static final class PaymentMethod implements Parcelable {
        /**
         * Wildcard entry in allowTypes that stands for every type.
         */
        private static final String ALL = "*";

        /**
         * Input may use either "allow_types" or "allow"; the same holds for "reject_types" and
         * "reject" below.
         */
        @SerializedName(value = "allow_types", alternate = {"allow"})
        String[] allowTypes;

        @SerializedName(value = "reject_types", alternate = {"reject"})
        String[] rejectTypes;

        @SerializedName(value = "otp_enabled")
        boolean isOtpEnable;

        /**
         * Reads in the order writeToParcel writes: allow array, reject array, then one OTP byte.
         */
        protected PaymentMethod(Parcel in) {
            allowTypes = in.createStringArray();
            rejectTypes = in.createStringArray();
            isOtpEnable = in.readByte() != 0;
        }

        public boolean isOtpEnable() {
            return isOtpEnable;
        }

        /**
         * Returns an empty array in place of null so callers can loop without a check; when
         * present, the field's own array is returned.
         */
        public String[] getAllowTypes() {
            return allowTypes == null ? new String[0] : allowTypes;
        }

        public String[] getRejectTypes() {
            return rejectTypes == null ? new String[0] : rejectTypes;
        }

        /**
         * True only when allowTypes holds an entry equal to "*", ignoring case. Null or empty
         * lists give false, and {"a","*"} gives true.
         */
        public boolean isAllowedAllTypes(){
            // -1 marks a missing array, so null and empty both take the early false.
            int len = allowTypes == null ? -1 : allowTypes.length;
            if(len <= 0) {
                return false;
            }
            for(int idx = 0; idx < len; idx++) {
                if(ALL.equalsIgnoreCase(allowTypes[idx]) ) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return JsonUtils.getInstance().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel keeps a null array as null through createStringArray, so an absent list stays
            // absent after the round trip.
            dest.writeStringArray(allowTypes);
            dest.writeStringArray(rejectTypes);
            dest.writeByte((byte) (isOtpEnable ? 1 : 0));
        }

        public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
            @Override
            public PaymentMethod createFromParcel(Parcel in) {
                return new PaymentMethod(in);
            }

            @Override
            public PaymentMethod[] newArray(int size) {
                return new PaymentMethod[size];
            }
        };
    }
}
