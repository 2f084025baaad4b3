/*
 * Money arithmetic on Double amounts, routed through BigDecimal so comparisons and cent
 * conversions avoid binary floating-point noise.
 */
package com.dortedor.core.helpers

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyHelper {

    /**
     * These currencies have no minor unit, so their amounts are already whole.
     */
    private val zeroDecimalCurrencies: List<String> = listOf("JPY", "KRW", "VND")

    @JvmStatic
    fun isZero(amount: Double) = BigDecimal.ZERO.compareTo(BigDecimal.valueOf(amount)) == 0

    @JvmStatic
    fun isEqual(sourceAmount: Double, destinationAmount: Double) =
            BigDecimal.valueOf(sourceAmount).compareTo(BigDecimal.valueOf(destinationAmount)) == 0

    @JvmStatic
    fun isLessThan(sourceAmount: Double, destinationAmount: Double) =
            BigDecimal.valueOf(sourceAmount).compareTo(BigDecimal.valueOf(destinationAmount)) < 0

    /**
     * Divides as a double, then rounds to two places, e.g. 1999 gives 19.99.
     */
    @JvmStatic
    fun amountFromCents(amountCents: Long) = BigDecimal(amountCents.toDouble() / 100).setScale(2, RoundingMode.HALF_UP).toDouble()

    /**
     * Shifts two places and rounds half to even, e.g. 0.125 gives 12.
     */
    @JvmStatic
    fun amountInCents(amount: Double) = BigDecimal.valueOf(amount).movePointRight(2).setScale(0, RoundingMode.HALF_EVEN).toLong()

    @JvmStatic
    fun amountInCents(amount: Double, currency: String) = if (zeroDecimalCurrencies.contains(currency)) {
        // Truncates any fraction, e.g. 500.7 JPY gives 500.
        amount.toLong()
    } else {
        amountInCents(amount)
    }

    /**
     * Integer division drops the cents, e.g. 1999 gives 19 and -150 gives -1.
     */
    @JvmStatic
    fun wholeAmount(amountInCents: Long) = (amountInCents / 100)
}
