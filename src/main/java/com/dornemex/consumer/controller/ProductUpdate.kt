/*
 * Identifies a product quantity change by product and brand id. The mutable quantity is left out
 * of equality, so two updates for the same product and brand are equal whatever their quantities.
 */
package com.dornemex.consumer.controller

class ProductUpdate(val productId:String,
                    val brandId:String,
                    var quantity:Int = 0) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as ProductUpdate

        if (productId != other.productId)
            return false
        if (brandId != other.brandId)
            return false

        return true
    }

    /**
     * Hashes exactly the two fields that equals compares, so equal updates always share a hash.
     */
    override fun hashCode(): Int = productId.hashCode() * 31 + brandId.hashCode()

    override fun toString(): String =
            "ProductUpdate(productId='$productId', brandId='$brandId', quantity=$quantity)"
}
