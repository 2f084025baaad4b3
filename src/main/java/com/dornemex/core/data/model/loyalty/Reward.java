/*
 * Holds a loyalty market reward and the partner behind it, and carries both between Android
 * components as Parcelables. Reward writes its fields in a fixed order and its Parcel constructor
 * reads them back in that same order. The Partner is nested through writeParcelable and
 * readParcelable, so a Reward and its Partner are written and read together. Both classes expose
 * getters and no setters.
 */
package com.dornemex.core.data.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward of the loyalty market that can be bought with bee points.
 * JSON: {"id": "r-1", "title": "...", "description": "<p>...</p>", "coverPhotoUrl": "...",
 *        "tileImageUrl": "...", "beePoints": 500, "daysValidFor": 30, "buyable": true,
 *        "expired": false, "termsAndConditions": "https://...", "partner": {...}}.
 */
public class Reward implements Parcelable {

    private String id;
    private String title;
    private String description;
    private String coverPhotoUrl;
    private String tileImageUrl;
    private int beePoints;
    private int daysValidFor;
    private boolean buyable;
    private boolean expired;
    private String termsAndConditions;
    private Partner partner;

    /**
     * A reward known only by its id, e.g. from a deep link; the rest is fetched by id.
     */
    public Reward(String id) {
        // Every other field keeps its Java default, so until the full reward is loaded the string
        // getters and getPartner return null, getBeePoints and getDaysValidFor return 0, and both
        // flags are false.
        this.id = id;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added to one and not the other,
     * or at a different position, makes every later field read from the wrong bytes.
     */
    protected Reward(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        coverPhotoUrl = in.readString();
        tileImageUrl = in.readString();
        beePoints = in.readInt();
        daysValidFor = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        buyable = in.readByte() != 0;
        expired = in.readByte() != 0;
        termsAndConditions = in.readString();
        // The Partner class loader lets the nested CREATOR be found. A partner written as null
        // reads back as null.
        partner = in.readParcelable(Partner.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverPhotoUrl);
        dest.writeString(tileImageUrl);
        dest.writeInt(beePoints);
        dest.writeInt(daysValidFor);
        // true is written as 1 and false as 0, which the reader turns back into booleans with !=
        // 0.
        dest.writeByte((byte) (buyable ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeString(termsAndConditions);
        // Written last because the constructor reads it last. The flags are passed on to the
        // nested write.
        dest.writeParcelable(partner, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Reward from a Parcel, so it has to
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public String getTileImageUrl() {
        return tileImageUrl;
    }

    public int getBeePoints() {
        return beePoints;
    }

    public int getDaysValidFor() {
        return daysValidFor;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    /**
     * Null for a reward built from an id alone, or for one parcelled without a partner.
     */
    public Partner getPartner() {
        return partner;
    }

    /**
     * The merchant that gives the reward.
     * JSON: {"name": "...", "logoUrl": "...", "email": "...", "contact": "+65...", "url": "...", "information": "..."}.
     */
    public static class Partner implements Parcelable {
        private String name;
        private String logoUrl;
        private String email;
        private String contact;
        private String url;
        private String information;

        /**
         * Uses the same field order as Partner.writeToParcel below, so the two must change
         * together.
         */
        protected Partner(Parcel in) {
            name = in.readString();
            logoUrl = in.readString();
            email = in.readString();
            contact = in.readString();
            url = in.readString();
            information = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(logoUrl);
            dest.writeString(email);
            dest.writeString(contact);
            dest.writeString(url);
            dest.writeString(information);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Partner> CREATOR = new Creator<Partner>() {
            @Override
            public Partner createFromParcel(Parcel in) {
                return new Partner(in);
            }

            @Override
            public Partner[] newArray(int size) {
                return new Partner[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getEmail() {
            return email;
        }

        public String getContact() {
            return contact;
        }

        public String getUrl() {
            return url;
        }

        public String getInformation() {
            return information;
        }
    }
}
