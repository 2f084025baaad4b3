/*
 * Gson model holding the uuid and end_time of a placed bid.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class BidPlaced(
        @SerializedName("uuid")
        val uuid: String,
        @SerializedName("end_time")
        val endTime: String) : BaseBid()
