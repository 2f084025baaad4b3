package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's referral offer: the code to share, what the referrer and the new user each get
 * (formatted amounts) and the text to share.
 * JSON: {"referralCode": "ABC123", "referrerAmount": "$10", "refereeAmount": "$10", "shareMessage": "..."}.
 */
public class ReferralInfo implements Parcelable {

    private String referralCode;
    /**
     * The amounts come already formatted for display ("$10"), so they are shown as given and not
     * parsed.
     */
    private String referrerAmount;
    private String refereeAmount;
    private String shareMessage;

    /**
     * This is the only constructor and it reads a Parcel. Gson fills JSON instances by field name,
     * so the field names must match the keys.
     */
    protected ReferralInfo(Parcel in) {
        referralCode = in.readString();
        referrerAmount = in.readString();
        refereeAmount = in.readString();
        shareMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(referralCode);
        dest.writeString(referrerAmount);
        dest.writeString(refereeAmount);
        dest.writeString(shareMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReferralInfo> CREATOR = new Creator<ReferralInfo>() {
        @Override
        public ReferralInfo createFromParcel(Parcel in) {
            return new ReferralInfo(in);
        }

        @Override
        public ReferralInfo[] newArray(int size) {
            return new ReferralInfo[size];
        }
    };

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferrerAmount() {
        return referrerAmount;
    }

    public String getRefereeAmount() {
        return refereeAmount;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
