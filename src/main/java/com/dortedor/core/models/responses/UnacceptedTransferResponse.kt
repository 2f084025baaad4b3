/*
 * Gson model for one pending transfer, where the type is read from either the "type" or
 * "transfer_type" key and the sender may be null.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class UnacceptedTransferResponse(
    @SerializedName("id") val id: String,
    @SerializedName(alternate = ["transfer_type"], value = "type") val type: String,
    @SerializedName("amount_cents") val amountCents: Long,
    @SerializedName("sender") val sender: BasicInfoResponse?,
    @SerializedName("metadata") val meta: Meta
)
