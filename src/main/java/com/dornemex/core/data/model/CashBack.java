/*
 * Holds cashback data mapped from JSON: a total in cents and two percentages. getAmountCents
 * returns the raw cent total. getPercentageString formats whichever percentage percentage()
 * selects through Utils.formatPercentage.
 */
package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.utils.Utils;

public class CashBack {
    @SerializedName("totalCashbackAmountCents")
    private long amountCents;

    @SerializedName("maximumAvailableCashbackPercentage")
    private double maximumAvailablePercentage;

    @SerializedName("maximumCashbackPercentage")
    private double maximumPercentage;

    public long getAmountCents() {
        return amountCents;
    }

    // Falls back to the maximum available percentage when no maximum percentage is set
    private double percentage() {
        // The zero test goes through Utils.compare rather than a direct == comparison of doubles.
        if (Utils.compare(maximumPercentage, 0.0) == 0) {
            return maximumAvailablePercentage;
        } else {
            return maximumPercentage;
        }
    }

    public String getPercentageString() {
        return Utils.formatPercentage(percentage());
    }
}
