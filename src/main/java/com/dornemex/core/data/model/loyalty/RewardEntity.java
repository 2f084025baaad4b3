package com.dornemex.core.data.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward the user has bought: the voucher code to show at the partner and its expiry date.
 * JSON: {"entityIdentifier": "ABC123", "validTill": "2024-06-30T23:59:59+08:00", "reward": {...}}.
 */
public class RewardEntity implements Parcelable {

    private String entityIdentifier;
    /**
     * ISO 8601 text with offset, e.g. "2024-06-30T23:59:59+08:00"; not parsed here.
     */
    private String validTill;
    private Reward reward;

    protected RewardEntity(Parcel in) {
        entityIdentifier = in.readString();
        validTill = in.readString();
        // The nested Reward unparcels through its own CREATOR; null if none was written.
        reward = in.readParcelable(Reward.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(entityIdentifier);
        dest.writeString(validTill);
        // Written last, matching the read order; a nested reward writes its own fields in turn.
        dest.writeParcelable(reward, flags);
    }

    @Override
    public int describeContents() {
        // 0: nothing here carries file descriptors.
        return 0;
    }

    public static final Creator<RewardEntity> CREATOR = new Creator<RewardEntity>() {
        @Override
        public RewardEntity createFromParcel(Parcel in) {
            return new RewardEntity(in);
        }

        @Override
        public RewardEntity[] newArray(int size) {
            return new RewardEntity[size];
        }
    };

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public String getValidTill() {
        return validTill;
    }

    public Reward getReward() {
        return reward;
    }
}
