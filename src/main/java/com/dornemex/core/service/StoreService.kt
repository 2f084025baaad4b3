/*
 * Declares store lookups, a brand lookup and paged product search for a store, all returned as
 * RxJava Observables. Every result is nullable except the list from fetchStores.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Store
import com.dornemex.core.network.response.ProductListResponse
import rx.Observable

interface StoreService {

    fun fetchStores(externalKey: String, storeType: String, fields: String): Observable<List<Store>>


    fun getBrandObs(storeId: String?): Observable<Brand?>

    /**
     * There are two overloads: one takes an Address and the other leaves it out. The fields are
     * variable-length, and any of them may be null.
     */
    fun getStoreInfoObs(storeId: String?, address: Address?, vararg fields: String?): Observable<Store?>
    fun getStoreInfoObs(storeId: String?, vararg fields: String?): Observable<Store?>

    fun getAllStoreSearchProducts(
            storeId: String,
            searchQuery: String,
            sortType: String,
            address: Address?,
            advertisingId: String?,
            userId: String?,
            page: Int): Observable<ProductListResponse?>

    fun getCategoryProducts(
            storeId: String,
            categoryId: String,
            searchQuery: String,
            sortType: String,
            address: Address?,
            advertisingId: String?,
            userId: String?,
            page: Int)  : Observable<ProductListResponse?>

    /**
     * Relation names that callers can pass as fields to getStoreInfoObs. getBrandObs in
     * StoreServiceImpl requests all three.
     */
    companion object {
        const val FIELD_ADDRESS = "address"
        const val FIELD_MEMBERSHIP_PROGRAM = "membership_program"
        const val FIELD_BRAND = "brand"
    }
}
