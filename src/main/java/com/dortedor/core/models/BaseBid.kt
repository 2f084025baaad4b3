package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

/**
 * Parent class for data objects communicating with DorteDor API
 */

open class BaseBid(
        @SerializedName("bid_type") var bidType: String = "",
        @SerializedName("price") var price: Long = 0L
)
