/*
 * Gson reads an order's auto_debited flag and its nested detail object into this pair.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class AutoDebitOrderInfo(
    @SerializedName("auto_debited")
    val isEnable: Boolean,
    @SerializedName("detail")
    val details: AutoDebitOrderDetails
)
