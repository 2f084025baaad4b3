/*
 * Gson maps the data array to transactions and total_count to total, an Int here.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.Transaction
import com.google.gson.annotations.SerializedName

data class TransactionsResponse(
    @SerializedName("data") val transactions: List<Transaction>,
    @SerializedName("total_count") val total: Int
)
