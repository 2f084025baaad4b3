/*
 * Requests dining vouchers for a country code and service type, with an optional page number, and
 * parses the JSON array into a list that is never null.
 */
package com.dornemex.core.network.request

import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.DiningVoucher
import com.dornemex.core.utils.json.JsonUtils

class DiningVoucherOnboardingListRequest(countryCode: String, serviceType: ServiceType)
    : HBRequest<List<DiningVoucher>>(HBRequestType.HTTP, HBRequestAPI.DINING_VOUCHERS_ONBOARDING) {

    init {
        addParam("country_code", countryCode)
        addParam("serviceType", serviceType.value)
    }

    /**
     * Adds the page as one more query parameter; if this is never called, no page is sent.
     */
    fun setPage(page: Int) {
        addParam("page", page)
    }

    override fun parseResponse(responseStr: String?): List<DiningVoucher> {
        val diningVouchers: List<DiningVoucher>? = responseStr?.let {
            JsonUtils.getInstance().fromJson(it,
                    object : TypeToken<List<DiningVoucher>>() {}.type)
        }

        // A null body or a null parse result becomes an empty list.
        return diningVouchers ?: emptyList()
    }
}
