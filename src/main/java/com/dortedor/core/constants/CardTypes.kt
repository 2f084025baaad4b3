/*
 * Lowercase string identifiers for the card brands the app distinguishes.
 */
package com.dortedor.core.constants

object CardTypes {
    const val VISA = "visa"
    const val MASTER_CARD = "mastercard"
    const val AMEX = "amex"
}
