/*
 * Changes the given product in place and returns it marked available. With a barcode, it takes the
 * membership or regular price and the barcode, plus the weight for sold-by-weight items, while
 * normalPrice is always the regular amount.
 */
package com.dornemex.consumer.ui.scango.util

import com.dornemex.consumer.util.HBBarcode
import com.dornemex.consumer.util.HBBarcodeType
import com.dornemex.core.data.model.Product

fun getScanGoProduct(product: Product, hbBarcode: HBBarcode?): Product = product.apply {
    status = Product.Status.AVAILABLE.title
    hbBarcode?.run {
        if (type == HBBarcodeType.SOLD_BY_WEIGHT) {
            amountPerUnit = weight
        }

        price = if (isSupportMembership) {
            membershipAmount
        } else {
            amount
        }
        normalPrice = amount
        product.barcode = barcode
    }
}
