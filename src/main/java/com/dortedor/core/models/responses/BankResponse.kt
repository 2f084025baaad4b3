/*
 * Gson reads the data array into banks, a reassignable list.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.Bank
import com.google.gson.annotations.SerializedName

data class BankResponse(
    @SerializedName("data") var banks: List<Bank>
)
