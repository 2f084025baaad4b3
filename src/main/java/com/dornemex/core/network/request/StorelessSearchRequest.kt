/*
 * Searches across several stores at once. The constructor adds the query, the catalog list, the
 * cart's store ids, the locale, an optional location, the cart id and the user as parameters, and
 * passes the caller's endPoint to the base request. Unlike the single-store search, it fills no
 * path placeholder. A null or blank response body parses to null.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.GlobalSearchProductsResponse
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.utils.json.JsonUtils

internal class StorelessSearchRequest(
    query: String,
    catalogs: List<Catalog>,
    cartId: String,
    cartStoreIds: List<Int>,
    storelessUser: StorelessUser,
    address: Address?,
    endPoint: String
) : HBRequest<GlobalSearchProductsResponse>(HBRequestType.HTTP, HBRequestAPI.GLOBAL_SEARCH_ALL_RESULTS_STORES_SEARCH, endPoint) {

    init {
        addQuery(query)
        addStores(catalogs)
        addCartStoreIds(cartStoreIds)
        addLocale()
        // When address is null, the location step is skipped entirely, so the request carries
        // neither latitude nor longitude.
        addLocation(address)
        addCartId(cartId)
        addOptionalUser(storelessUser)
    }

    private fun addCartId(cartId: String) {
        cartId?.let {
            addParam("cart_id", it)
        }
    }

    private fun addOptionalUser(storelessUser: StorelessUser?) {
        storelessUser?.let {
            addUser(it)
        }
    }

    private fun addLocation(address: Address?) {
        address?.let {
            addParam("latitude", it.latitude)
            addParam("longitude", it.longitude)
        }
    }

    private fun addQuery(searchQuery: String) {
        addParam("query", searchQuery)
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
        // locale here is the value inherited from HBRequest, not one computed in this class.
        addParam("locale", locale)
    }

    override fun parseResponse(responseStr: String?): GlobalSearchProductsResponse? {
        return if (!responseStr.isNullOrBlank()) {
            JsonUtils.getInstance().fromJson(responseStr, GlobalSearchProductsResponse::class.java)
        } else null
    }

}
