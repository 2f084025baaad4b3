/*
 * Holds the parsed loyalty user answer and exposes only its bee point details.
 */
package com.dornemex.core.network.response;

import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.google.gson.annotations.SerializedName;

/**
 * Loyalty user with its bee points.
 */
public class BeeCoinsResponse {

    /**
     * Null when the JSON answer has no "bee_points" key.
     */
    @SerializedName("bee_points")
    private BeeCoins coinDetails;

    public BeeCoins getCoinDetails() {
        return coinDetails;
    }
}
