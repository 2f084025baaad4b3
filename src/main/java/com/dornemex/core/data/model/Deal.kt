/*
 * Models a store deal whose items are keyed by product id and whose type strings are turned into
 * enums on demand. DiscountType and DealType each map a raw string to a constant by exact match,
 * with a fallback for unknown strings. The deal's discount type comes from a single item in
 * dealItems. Expiry is checked by parsing expTime into epoch milliseconds and comparing it with
 * the current clock.
 */
package com.dornemex.core.data.model

import com.dornemex.core.utils.DateUtils
import java.util.Date

open class Deal(
    val tag: Tag,
    val dealId: Int,
    private val dealType: String,
    val dealItems: HashMap<String, DealItem>,
    val startTime: String,
    val expTime: String,
    val redemptionCount: Int
) {

    data class DealItem(
        val productId: Long,
        val minQuantity: Int,
        val discountType: String,
        val freeQuantity: Int = 0,
        val itemDiscountPerDeal: Float = 0f,
        val discountValue: Float = 0f
    ) {}

    data class Tag(
        val localTag: String = "",
        val globalTag: String = "",
        val specialTag: String = "",
        val description: String = ""
    ) {}

    data class FreeItem(
        val productId: Long,
        val freeQuantity: Int
    )

    enum class DiscountType(private val typeStr: String) {
        FREE_ITEMS("Free"),
        PERCENTAGE("Percent"),
        FLAT_OFF("FlatOff"),
        FLAT_PRICE("FlatPrice"),
        TYPE_NOT_RECOGNIZED("Unknown");

        companion object {
            @JvmStatic
            fun fromString(str: String): DiscountType {
                return when {
                    str == PERCENTAGE.typeStr -> {
                        PERCENTAGE
                    }

                    str == FLAT_OFF.typeStr -> {
                        FLAT_OFF
                    }

                    str == FLAT_PRICE.typeStr -> {
                        FLAT_PRICE
                    }

                    str == FREE_ITEMS.typeStr -> {
                        FREE_ITEMS
                    }

                    else -> {
                        TYPE_NOT_RECOGNIZED
                    }
                }
            }
        }

        /**
         * True only for PERCENTAGE, FLAT_OFF and FLAT_PRICE; FREE_ITEMS and TYPE_NOT_RECOGNIZED
         * give false.
         */
        fun isPriceDiscount(): Boolean {
            return when (this) {
                PERCENTAGE -> {
                    true
                }

                FLAT_OFF -> {
                    true
                }

                FLAT_PRICE -> {
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    enum class DealType(val typeStr: String) {
        BUNDLE("BundleDeal"),
        FREE("FreeDeal"),
        SINGLE("SingleDeal");

        companion object {
            @JvmStatic
            fun fromString(str: String): DealType {
                // Any other string, including "SingleDeal" and unknown values, falls back to
                // SINGLE.
                return when (str) {
                    BUNDLE.typeStr -> BUNDLE
                    FREE.typeStr -> FREE
                    else -> SINGLE
                }
            }
        }
    }

    fun getRequiredQuantity(productId: Long): Int {
        // Gives 0 when the product is not part of the deal, e.g. productId 42 with no "42" key.
        return dealItems[productId.toString()]?.minQuantity ?: 0
    }

    fun getDiscountType(): DiscountType {
        return when {
            // With no items there is nothing to read a type from, so the deal counts as
            // unrecognized.
            dealItems.isEmpty() -> DiscountType.TYPE_NOT_RECOGNIZED
            else -> {
                // Reads only one item's discountType; which item a HashMap yields first is
                // unspecified.
                val firstItem = dealItems.values.first()
                DiscountType.fromString(firstItem.discountType)
            }
        }
    }

    fun getDealType(): DealType {
        return DealType.fromString(dealType)
    }

    fun isExpire(): Boolean {
        // Both sides are epoch milliseconds; the deal counts as expired once its expiry instant is
        // strictly before now.
        return getExpireEpoch() < System.currentTimeMillis()
    }

    fun getExpireEpoch(): Long {
        val date: Date = DateUtils.parseDate(expTime)
        return date.time
    }
}
