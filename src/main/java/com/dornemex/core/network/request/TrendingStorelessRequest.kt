/*
 * Requests trending results across several stores without a search query. It sends the catalogs,
 * the user, the cart's store ids and the inherited locale to the endPoint the caller passes in. A
 * null or blank body yields null rather than a parsed response.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.data.model.TrendingStorelessResponse
import com.dornemex.core.utils.json.JsonUtils

internal class TrendingStorelessRequest(
    catalogs: List<Catalog>,
    storelessUser: StorelessUser,
    cartStoreIds: List<Int>,
    endPoint: String
) : HBRequest<TrendingStorelessResponse>(HBRequestType.HTTP, HBRequestAPI.STORELESS_TRENDS, endPoint) {

    init {
        addStores(catalogs)
        // Unlike the storeless search, this request sends no location and no cart id, only the
        // four values set in this block.
        addUser(storelessUser)
        addCartStoreIds(cartStoreIds)
        addLocale()
    }

    private fun addStores(stores: List<Catalog>) {
        addParam("stores", stores)
    }

    private fun addUser(user: StorelessUser) {
        addParam("user", user)
    }

    private fun addCartStoreIds(cartStoreIds: List<Int>) {
        addParam("cartStoreIds", cartStoreIds)
    }

    private fun addLocale() {
        addParam("locale", locale)
    }

    override fun parseResponse(responseStr: String?): TrendingStorelessResponse? {
        return if (!responseStr.isNullOrBlank()) {
            JsonUtils.getInstance().fromJson(responseStr, TrendingStorelessResponse::class.java)
        } else null
    }

}
