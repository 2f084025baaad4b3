/*
 * Builds a global store search with the same parameter set as the product autocomplete request,
 * added in the init block in this order: query, catalogs, user, optional cart id, cart store ids
 * and locale. It goes to a caller-supplied endpoint, and the JSON reply becomes a
 * GlobalSearchStoreResponse.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.GlobalSearchStoreResponse
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.utils.json.JsonUtils

class GlobalSearchStoreRequest(query: String,
                               catalogs: List<Catalog>,
                               storelessUser: StorelessUser,
                               cartId: String?,
                               cartStoreIds: List<Int>,
                               endPoint: String) : HBRequest<GlobalSearchStoreResponse>(HBRequestType.HTTP, HBRequestAPI.GLOBAL_SEARCH_STORE, endPoint) {

    init {
        addQuery(query)
        addStores(catalogs)
        addUser(storelessUser)
        addCartId(cartId)
        addCartStoreIds(cartStoreIds)
        addLocale()
    }

    private fun addQuery(query: String) {
        addParam("query", query)
    }

    private fun addStores(catalogs: List<Catalog>) {
        addParam("stores", catalogs)
    }

    private fun addUser(storelessUser: StorelessUser) {
        addParam("user", storelessUser)
    }

    private fun addCartId(cartId: String?) {
        // isNotBlank skips null, empty and whitespace-only ids, so " " adds no cart_id.
        if (cartId?.isNotBlank() == true) {
            addParam("cart_id", cartId)
        }
    }

    private fun addCartStoreIds(cartStoreIds: List<Int>) {
        addParam("cartStoreIds", cartStoreIds)
    }

    private fun addLocale() {
        addParam("locale", locale)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): GlobalSearchStoreResponse? {
        // A null or blank reply returns null before parsing, so callers must handle a missing
        // result.
        return if (responseStr.isNullOrBlank()) {
            null
        } else JsonUtils.getInstance().fromJson(responseStr, GlobalSearchStoreResponse::class.java)
    }
}
