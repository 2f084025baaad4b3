/*
 * Describes an order shown in the social feed, filled by Gson from the JSON keys given in each
 * SerializedName, with a list of line items that each pair a product with its quantity and prices.
 */
package com.dortedor.core.models

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Most timestamps, the currency and the amounts may be null, while uuid, status,
 * expectedDeliveryTime and orderItems are declared non-null.
 */
data class SocialFeedOrder @VisibleForTesting constructor(
  @SerializedName("uuid") val uuid: String,
  @SerializedName("status") val status: String,
  @SerializedName("currency") val currency: String?,
  @SerializedName("delivery_method") val deliveryMethod: String?,
  @SerializedName("collection_point") val collectionPoint: String?,
  @SerializedName("expected_delivery_time") val expectedDeliveryTime: String,
  @SerializedName("created_at") val createdAt: String?,
  @SerializedName("ready_at") val readyAt: String?,
  @SerializedName("delivered_at") val deliveredAt: String?,
  @SerializedName("processed_at") val processedAt: String?,
  @SerializedName("paid_at") val paidAt: String?,
  @SerializedName("cancelled_at") val cancelledAt: String?,
  @SerializedName("refunded_at") val refundedAt: String?,
  @SerializedName("total_amount") val totalAmount: Long?,
  @SerializedName("shipping_cost") val shippingCost: Long?,
  @SerializedName("order_items") val orderItems: ArrayList<OrderItem>
) {

  /**
   * Quantity and both prices default to -1 when Kotlin callers omit them; product has no default.
   */
  data class OrderItem @VisibleForTesting constructor(
    @SerializedName("quantity") val quantity: Long? = -1,
    @SerializedName("original_price") val originalPrice: Long? = -1,
    @SerializedName("effective_price") val effectivePrice: Long? = -1,
    @SerializedName("product") val product: BaseProduct
  )
}
