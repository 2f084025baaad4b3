/*
 * Describes a deal that was not applied, keeping its reason and deal type as raw strings and
 * turning them into enums when asked.
 */
package com.dornemex.core.data.model

data class MissedDeal(
        val dealId: Int,
        val missingDealItems: HashMap<String, MissingDealItem>?,
        val tag: Deal.Tag,
        private val dealType: String,
        val redemptionCount: Int,
        val unappliedDealCount: Int = 0,
        val minimumCartSizeValue: Float = 0f,
        private val reason: String
) {
    fun getReason(): Reason = Reason.fromString(reason)

    /**
     * True only if some missing item still needs a quantity above zero; a null or empty map gives
     * false.
     */
    fun hasMissingDealItems(): Boolean = missingDealItems?.values?.any { it.missingItemQuantity > 0 } ?: false

    fun exceedsRedemptionCount(): Boolean = getReason() == Reason.REDEMPTION_COUNT

    fun getDealType(): Deal.DealType = Deal.DealType.fromString(dealType)
}
