/*
 * Models one dining voucher redemption.
 */
package com.dornemex.core.data.model

data class DiningVoucherRedemption(
    var id: Int
) {
    /**
     * Body fields are left out of equals, hashCode and toString, so only id counts.
     */
    var brandName: String? = null
    var storeId: String? = null
    var storeName: String? = null
    var address: Address? = null
    var diningVoucher: DiningVoucher? = null
    var redeemedDate: String? = null
}
