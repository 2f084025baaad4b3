/*
 * String identifiers for the two payment methods a purchase can use.
 */
package com.dortedor.core.constants

object PaymentMethod {
    const val DORTEDOR = "dortedor"
    const val CREDIT_CARD = "credit_card"
}
