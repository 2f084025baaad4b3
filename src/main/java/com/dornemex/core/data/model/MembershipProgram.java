package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A store membership program, or the paid Dornemex membership (type "Dornemex", mode
 * "dornemex_member_only"). Members of an active program pay no non-member fee, which is
 * programFeePercentage of the cart total.
 * JSON: {"id": 7, "brandId": 12, "name": "...", "type": "Dornemex", "programMode": "member_only",
 *        "active": true, "currency": "SGD", "signupFeeCents": 999, "programFeePercentage": 5.0}.
 */
public class MembershipProgram implements Parcelable, Serializable {

    /**
     * Kept fixed because the class is Serializable; changing it makes programs serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    public enum ProgramMode {
        MEMBER_ONLY("member_only"),
        DORNEMEX_MEMBER_ONLY("dornemex_member_only");

        private final String value;

        ProgramMode(String value) {
            this.value = value;
        }

        /**
         * Exact match on the value; an unknown or null value gives null.
         */
        public static ProgramMode fromString(String value) {
            for (ProgramMode mode : values()) {
                if (mode.value.equals(value)) {
                    return mode;
                }
            }
            return null;
        }
    }

    private int id;
    private int brandId;
    private String name;
    private String type;
    /**
     * Kept as the raw string so an unknown mode from the server still parses. getProgramMode turns
     * it into the enum on every call.
     */
    private String programMode;
    private boolean active;
    private String currency;
    /**
     * In minor units of the currency: 999 with "SGD" is 9.99.
     */
    private int signupFeeCents;
    /**
     * A percentage, not a fraction: 5.0 on a cart total of 40.00 gives a non-member fee of 2.00.
     */
    private float programFeePercentage;

    protected MembershipProgram(Parcel in) {
        id = in.readInt();
        brandId = in.readInt();
        name = in.readString();
        type = in.readString();
        programMode = in.readString();
        active = in.readByte() != 0;
        currency = in.readString();
        signupFeeCents = in.readInt();
        programFeePercentage = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(id);
        dest.writeInt(brandId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(programMode);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(currency);
        dest.writeInt(signupFeeCents);
        dest.writeFloat(programFeePercentage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MembershipProgram> CREATOR = new Creator<MembershipProgram>() {
        @Override
        public MembershipProgram createFromParcel(Parcel in) {
            return new MembershipProgram(in);
        }

        @Override
        public MembershipProgram[] newArray(int size) {
            return new MembershipProgram[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Gives null for a mode the enum doesn't list, so callers must handle null.
     */
    public ProgramMode getProgramMode() {
        return ProgramMode.fromString(programMode);
    }

    public boolean isActive() {
        return active;
    }

    public String getCurrency() {
        return currency;
    }

    public int getSignupFeeCents() {
        return signupFeeCents;
    }

    public float getProgramFeePercentage() {
        return programFeePercentage;
    }

    /**
     * Programs are equal when their ids are, so a program embedded in a membership matches the
     * same program from the program list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((MembershipProgram) o).id;
    }

    @Override
    public int hashCode() {
        // Uses the id alone, matching equals. Two programs that differ only in other fields share
        // a hash and compare equal.
        return id;
    }
}
