/*
 * Holds mutable screen state: an order total in cents plus optional fields that stay null until
 * set.
 */
package com.dornemex.consumer.dortedor.viewstate

import com.dortedor.core.models.Account
import com.dortedor.core.models.UnityPaymentDevice
import com.dornemex.core.data.model.CashBack

/**
 * The generated equals, hashCode and copy cover only orderTotalInCents and ignore the body
 * properties.
 */
data class SumoViewStateData(var orderTotalInCents: Long) {
    var account: Account? = null
    var cashback: CashBack? = null
    var paymentDevice: UnityPaymentDevice? = null
    var missingAmount: Long? = null
    var isAcceptedTermsAndConditions: Boolean? = null
}
