/*
 * Gson wrapper that reads the "data" array into a list of pending transfers.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class UnacceptedTransfersResponse(
    @SerializedName("data") val response: List<UnacceptedTransferResponse>
)
