/*
 * Immutable value holding a product's id, name, local tag and normal price.
 */
package com.dornemex.consumer.model.tracking

data class DealProduct(
        val productId: String,
        val name: String,
        val localTag: String,
        val normalPrice: Float
)
