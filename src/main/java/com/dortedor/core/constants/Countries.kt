/*
 * Holds the supported country, pairing a two-letter code with its currency.
 */
package com.dortedor.core.constants

import com.dortedor.core.models.Country

object Countries {
    @JvmField
    val SINGAPORE = Country("SG", "SGD")
}
