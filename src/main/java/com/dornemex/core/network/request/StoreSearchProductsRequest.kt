/*
 * Searches one store's products. The constructor keeps the store id in args and adds the search,
 * sort, location, tracking, page and platform parameters. getFullUrl later reads that id back to
 * fill the URL path. setCategoryId and setFields can add more parameters after construction, and a
 * null or blank response body yields null.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Address
import com.dornemex.core.network.response.ProductListResponse
import com.dornemex.core.utils.json.JsonUtils

internal class StoreSearchProductsRequest(
    storeId: String,
    searchQuery: String,
    sortType: String,
    address: Address?,
    advertisingId: String?,
    userId: String?,
    page: Int
) : HBRequest<ProductListResponse>(HBRequestType.HTTP, HBRequestAPI.STORE_PRODUCTS) {

    init {
        // The id goes into args rather than into a query parameter because getFullUrl needs it to
        // build the path.
        setStoreId(storeId)
        addQuery(searchQuery)
        addSort(sortType)
        addLocation(address)
        addAdvertisingId(advertisingId)
        addUserId(userId)
        addPage(page)
        addPlatform()
    }

    private fun setStoreId(storeId: String) {
        args.putString(STORE_ID_ARG, storeId)
    }

    private fun getStoreId(): String = args.getString(STORE_ID_ARG)

    private fun addLocation(address: Address?) {
        // Latitude and longitude are added together or not at all, so a null address adds neither.
        address?.let {
            addParam("latitude", it.latitude)
            addParam("longitude", it.longitude)
        }
    }

    private fun addQuery(searchQuery: String) {
        addParam("q", searchQuery)
    }

    fun setCategoryId(categoryId: String) {
        addParam("category_ids[]", categoryId)
    }

    private fun addPage(page: Int) {
        addParam("page", page)
    }

    private fun addAdvertisingId(advertisingId: String?) {
        // Blank ids are dropped as well as null ones: "   " adds no uuid parameter, while "abc"
        // adds uuid=abc.
        advertisingId?.takeIf { it.isNotBlank() }?.let {
            addParam("uuid", it)
        }
    }

    private fun addPlatform() {
        addParam("platform", "Android")
    }

    private fun addSort(sort: String) {
        addParam("sort", sort)
    }

    private fun addUserId(userId: String?) {
        userId?.takeIf { it.isNotBlank() }?.let {
            addParam("userId", it)
        }
    }

    fun setFields() {
        // Only include categories
        addParam("fields[]", "categories")
    }

    /**
     * Appends apiUrl to endpoint after swapping the literal {StoreID} token for the stored id, so
     * with id 42 a {StoreID} path segment becomes 42.
     */
    override fun getFullUrl(): String {
        return StringBuilder(endpoint)
            .append(apiUrl.replace("{StoreID}", getStoreId()))
            .toString()
    }

    override fun parseResponse(responseStr: String?): ProductListResponse? {
        return if (!responseStr.isNullOrBlank()) {
            JsonUtils.getInstance().fromJson(responseStr, ProductListResponse::class.java)
        } else null
    }

    companion object {
        private const val STORE_ID_ARG = "STORE_ID_ARG"
    }
}
