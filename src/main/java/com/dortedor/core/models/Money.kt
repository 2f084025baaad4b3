/*
 * Pairs an amount in cents with the Country it belongs to.
 */
package com.dortedor.core.models

data class Money(
    val amountCents: Long,
    val country: Country
)
