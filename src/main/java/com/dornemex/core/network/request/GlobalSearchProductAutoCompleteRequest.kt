/*
 * Builds a global product autocomplete search that is sent to a caller-supplied endpoint. The init
 * block adds the query, catalogs, user, optional cart id, cart store ids and locale as parameters,
 * with each private helper adding one of them. The JSON reply becomes a
 * GlobalSearchProductAutoCompleteResponse, and a blank reply gives null instead of an error.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.GlobalSearchProductAutoCompleteResponse
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.utils.json.JsonUtils

class GlobalSearchProductAutoCompleteRequest(query: String,
                                             catalogs: List<Catalog>,
                                             storelessUser: StorelessUser,
                                             cartId: String?,
                                             cartStoreIds: List<Int>,
                                             endPoint: String)
    : HBRequest<GlobalSearchProductAutoCompleteResponse>(HBRequestType.HTTP, HBRequestAPI.GLOBAL_SEARCH_AUTO_COMPLETE_PRODUCT, endPoint) {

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
        // The catalog list is handed to addParam as an object, not as a joined string.
        addParam("stores", catalogs)
    }

    private fun addUser(storelessUser: StorelessUser) {
        addParam("user", storelessUser)
    }

    private fun addCartId(cartId: String?) {
        // Null or empty ids are skipped, but a whitespace-only id is still sent, unlike the
        // isNotBlank check in GlobalSearchStoreRequest.
        if (cartId?.isNotEmpty() == true) {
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
    override fun parseResponse(responseStr: String?): GlobalSearchProductAutoCompleteResponse? {
        return if (responseStr.isNullOrBlank()) {
            null
        } else JsonUtils.getInstance().fromJson(responseStr, GlobalSearchProductAutoCompleteResponse::class.java)
    }
}
