/*
 * Holds one promotion as Gson decodes it from JSON, with each @SerializedName tying a snake_case
 * key to a property and the promotion_rewards array decoded into nested Reward objects.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

/**
 * End and delivery times stay raw strings, and nothing here checks remaining quantity against the
 * total quantity or the per-customer limit.
 */
data class Promotion(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("total_quantity")
    val totalQuantity: Long,
    @SerializedName("remaining_quantity")
    val remainingQuantity: Long,
    @SerializedName("quantity_limit_per_customer")
    val quantityLimitPerCustomer: Long,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("expected_delivery_time")
    val expectedDeliveryTime: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("terms_and_conditions")
    val termsAndConditionsUrl: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("promotion_rewards")
    val rewards: List<Reward>
)
