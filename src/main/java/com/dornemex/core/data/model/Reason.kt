/*
 * Turns reason labels into enum constants by exact, case-sensitive text match.
 */
package com.dornemex.core.data.model

import kotlin.jvm.JvmStatic

enum class Reason(private val reason: String) {
    ADDITIONAL_PRODUCTS("Additional Products"),
    REDEMPTION_COUNT("Redemption Count Reached"),
    BELOW_MINIMUM_CART_VALUE("Below Minimum Cart Value"),
    UNRECOGNIZED_REASON("Unrecognized Reason");

    companion object {
        @JvmStatic
        fun fromString(str: String): Reason = when (str) {
            ADDITIONAL_PRODUCTS.reason -> ADDITIONAL_PRODUCTS
            REDEMPTION_COUNT.reason -> REDEMPTION_COUNT
            BELOW_MINIMUM_CART_VALUE.reason -> BELOW_MINIMUM_CART_VALUE
            else -> UNRECOGNIZED_REASON
        }
    }
}
