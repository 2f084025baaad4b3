/*
 * Gson fills these auto-debit settings from JSON; all fields but the enabled flag may be null.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.PaymentDevice
import com.google.gson.annotations.SerializedName

data class AutoDebitInfo(
    @SerializedName("auto_debit_enabled")
    val isEnable: Boolean,
    @SerializedName("auto_debit_amount_cents")
    val amountInCents: Long?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("default_payment_device")
    val paymentDevice: PaymentDevice?
)
