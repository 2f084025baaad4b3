package com.dornemex.core.data.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How far the current cart brings the user along the bee points levels: the points the cart
 * earns, the point range of the level the cart is in (min to max), the current and next level,
 * and the points multiplier of the level.
 * JSON: {"currentCartPoints": 150, "min": 100, "max": 300,
 *        "rewards": {"current": {"level": 1}, "next": {"level": 2}},
 *        "multiplier": {"value": 1.0, "nextLevel": 1.5, "additionalSpendtoNextLevel": 20.0}}.
 * At the top level there is no next level. getDefaultSpending is the single "no data" instance;
 * callers compare against it by identity.
 */
public class LoyaltySpending implements Parcelable {

    /**
     * Built once when the class loads; callers compare by identity, so this instance must never be
     * changed or swapped.
     */
    private static final LoyaltySpending DEFAULT_SPENDING = noData();

    private int currentCartPoints;
    private int min;
    private int max;
    private Rewards rewards;
    private Multiplier multiplier;

    /**
     * Always the same object, so == works; a copy made through a Parcel is a new object and no
     * longer matches.
     */
    public static LoyaltySpending getDefaultSpending() {
        return DEFAULT_SPENDING;
    }

    /**
     * Private, so outside code cannot build a spending directly.
     */
    private LoyaltySpending() {
    }

    /**
     * No points in an open range of 0 to 100 on the first level: the spending views show 0 %
     * progress (they divide by max - min) and the first level's colour (they read the next
     * level) until the first real spending arrives.
     */
    private static LoyaltySpending noData() {
        LoyaltySpending spending = new LoyaltySpending();
        // With min 0 the range is 100 - 0 = 100, so progress is 0 / 100 = 0; leaving max at 0
        // would divide by zero.
        spending.max = 100;
        // Both levels are set, so hasMax() is true and the next level reads as level 1.
        spending.rewards = new Rewards(new Level(1), new Level(1));
        // multiplier stays null, so getMultiplier() on the default returns null.
        return spending;
    }

    protected LoyaltySpending(Parcel in) {
        currentCartPoints = in.readInt();
        min = in.readInt();
        max = in.readInt();
        // A null written by writeParcelable reads back as null, so missing rewards or multiplier
        // survive the trip.
        rewards = in.readParcelable(Rewards.class.getClassLoader());
        multiplier = in.readParcelable(Multiplier.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(currentCartPoints);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeParcelable(rewards, flags);
        dest.writeParcelable(multiplier, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltySpending> CREATOR = new Creator<LoyaltySpending>() {
        @Override
        public LoyaltySpending createFromParcel(Parcel in) {
            return new LoyaltySpending(in);
        }

        @Override
        public LoyaltySpending[] newArray(int size) {
            return new LoyaltySpending[size];
        }
    };

    public int getCurrentCartPoints() {
        return currentCartPoints;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public Rewards getRewards() {
        return rewards;
    }

    public Multiplier getMultiplier() {
        return multiplier;
    }

    /**
     * False at the top level (or without data), where there is no next level to progress to.
     */
    public boolean hasMax() {
        // A top-level spending with "next": null, or one parsed without "rewards", gives false.
        return rewards != null && rewards.next != null;
    }

    /**
     * The level the cart is in and the next one; equal when both levels are equal.
     */
    public static class Rewards implements Parcelable {
        private Level current;
        private Level next;

        private Rewards(Level current, Level next) {
            this.current = current;
            this.next = next;
        }

        protected Rewards(Parcel in) {
            current = in.readParcelable(Level.class.getClassLoader());
            next = in.readParcelable(Level.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes current, then next: the order the Parcel constructor reads.
            dest.writeParcelable(current, flags);
            dest.writeParcelable(next, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Rewards> CREATOR = new Creator<Rewards>() {
            @Override
            public Rewards createFromParcel(Parcel in) {
                return new Rewards(in);
            }

            @Override
            public Rewards[] newArray(int size) {
                return new Rewards[size];
            }
        };

        public Level getNext() {
            return next;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Rewards other = (Rewards) o;
            // Null-safe per level: two null levels are equal, one null and one set are not.
            return (current != null ? current.equals(other.current) : other.current == null)
                    && (next != null ? next.equals(other.next) : other.next == null);
        }

        @Override
        public int hashCode() {
            // Consistent with equals; e.g. levels 1 and 2 give 31 * 1 + 2 = 33, and a null level
            // counts as 0.
            return 31 * (current != null ? current.hashCode() : 0) + (next != null ? next.hashCode() : 0);
        }
    }

    /**
     * One bee points level by its number; two Levels are equal when their numbers are.
     */
    public static class Level implements Parcelable {
        private int level;

        private Level(int level) {
            this.level = level;
        }

        protected Level(Parcel in) {
            level = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Level> CREATOR = new Creator<Level>() {
            @Override
            public Level createFromParcel(Parcel in) {
                return new Level(in);
            }

            @Override
            public Level[] newArray(int size) {
                return new Level[size];
            }
        };

        public int getLevel() {
            return level;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return level == ((Level) o).level;
        }

        @Override
        public int hashCode() {
            // The number itself, so equal levels hash equally, as equals needs.
            return level;
        }
    }

    /**
     * The points multiplier of the cart's level, the multiplier of the next level and how much
     * more the user has to spend to reach it.
     */
    public static class Multiplier implements Parcelable {
        private double value;
        private double nextLevel;
        /**
         * Named exactly as the JSON key, lowercase "to" included; renaming it stops the value
         * being read.
         */
        private double additionalSpendtoNextLevel;

        protected Multiplier(Parcel in) {
            value = in.readDouble();
            nextLevel = in.readDouble();
            additionalSpendtoNextLevel = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: value, nextLevel,
            // additionalSpendtoNextLevel.
            dest.writeDouble(value);
            dest.writeDouble(nextLevel);
            dest.writeDouble(additionalSpendtoNextLevel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Multiplier> CREATOR = new Creator<Multiplier>() {
            @Override
            public Multiplier createFromParcel(Parcel in) {
                return new Multiplier(in);
            }

            @Override
            public Multiplier[] newArray(int size) {
                return new Multiplier[size];
            }
        };

        public double getValue() {
            return value;
        }

        public double getNextLevel() {
            return nextLevel;
        }

        public double getAdditionalSpendtoNextLevel() {
            return additionalSpendtoNextLevel;
        }
    }
}
