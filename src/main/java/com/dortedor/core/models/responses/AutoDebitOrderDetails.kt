/*
 * Gson fills the auto-debit amount, currency and payment device for one order; all three are
 * declared non-null.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.PaymentDevice
import com.google.gson.annotations.SerializedName

data class AutoDebitOrderDetails(
    @SerializedName("auto_debit_amount_cents")
    val amount: Long,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("payment_device")
    val paymentDevice: PaymentDevice
)
