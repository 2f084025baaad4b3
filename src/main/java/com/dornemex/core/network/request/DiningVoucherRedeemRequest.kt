/*
 * Redeems a membership dining voucher over HTTP: the ids go into the URL path, while the store,
 * pin code, a fixed program mode and the service type go in as parameters, and any response body
 * yields true.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.enums.ServiceType

class DiningVoucherRedeemRequest(private val membershipId: String, private val voucherId: String, serviceType: ServiceType, pinCode: String, storeId: String) : HBRequest<Boolean>(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_DINING_VOUCHERS_REDEEM) {

    init {
        addParam("storeId", storeId)
        addParam(pinCodeKey, pinCode)
        addParam("membership_program_modes", "dornemex_member_only")
        addParam("serviceType", serviceType.value)
    }

    override fun getFullUrl(): String {
        // The first format slot of apiUrl takes membershipId and the second takes voucherId.
        return endpoint + String.format(apiUrl, membershipId, voucherId)
    }

    override fun parseResponse(responseStr: String): Boolean {
        return true
    }

    companion object {
        private var pinCodeKey = "pin_code"
    }
}
