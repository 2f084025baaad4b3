package com.dornemex.consumer.util

data class HBBarcode(val barcode: String) {

    var productBarcode: String = ""
    var type: HBBarcodeType? = null
    var quantityOrWeight: Float = 0F
    var totalAmount: Float = 0F
    var membershipTotalAmount: Float = 0F

    /*unit price: the total for sold-by-weight, the total divided by the quantity for sold-by-piece*/
    val amount: Float
     get() {
         var price = 0F
         when (type) {
             HBBarcodeType.SOLD_BY_WEIGHT -> price = totalAmount
             // Integer quantity guards the division; a fractional piece count such as 0.5
             // truncates to 0 and yields 0.
             HBBarcodeType.SOLD_BY_PIECE -> price = if (quantity != 0) totalPrice / quantity else price
             else -> {}
         }
         return price
     }

    /*membership unit price: the membership total for sold-by-weight, the membership total divided by the quantity for sold-by-piece*/
    val membershipAmount: Float
        get() {
            var price = 0F
            when (type) {
                HBBarcodeType.SOLD_BY_WEIGHT -> price = membershipTotalAmount
                HBBarcodeType.SOLD_BY_PIECE -> price = if (quantity != 0) membershipTotalPrice / quantity else price
                else -> {}
            }
            return price
        }

    val weight: Float
        get() {
            return when (type) {
                HBBarcodeType.SOLD_BY_WEIGHT -> quantityOrWeight
                else -> 0F
            }
        }

    val quantity: Int
        get() {
            return when (type) {
                // Truncates, so a field of 00003 parsed as 3.0 gives 3.
                HBBarcodeType.SOLD_BY_PIECE -> quantityOrWeight.toInt()
                // A weighed item counts as one line item whatever its weight.
                HBBarcodeType.SOLD_BY_WEIGHT -> 1
                else -> 0
            }
        }

    val totalPrice: Float
        get() = totalAmount

    val membershipTotalPrice: Float
        get() = membershipTotalAmount

    // since all barcodes have same format, cannot decide either support membership or not only by type
    val isSupportMembership: Boolean
        get() = barcode.startsWith(HBBarcodeParser.HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_23) ||
                barcode.startsWith(HBBarcodeParser.HB_BARCODE_SOLD_BY_PIECE_PREFIX_24)
}
