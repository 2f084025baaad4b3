package com.dornemex.core.service

import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Store
import rx.Observable

/**
 * Each call returns a cold Observable built by the implementation, so no request is sent until a
 * subscriber subscribes.
 */
interface CacheService {

    /**
     * Get product by Product Id from cached catalog server
     *
     * @param productId BO product id
     * @return Observable<[com.dornemex.core.data.model.Product]>
     */
    fun fetchCacheProduct(productId: Int): Observable<Product>

    /**
     * Get stores by external key and store type from cached catalog server
     *
     * @param fields relations to include
     * @return Observable<[List]<[Store]>>
     */
    fun fetchCacheStores(externalKey: String, storeType: String, fields: String): Observable<List<Store>>


    /**
     * Get Store by Store Id from cached catalog server
     *
     * @param storeId store id
     * @param fields relations to include
     * @return Observable<[Store]>.
     */
    fun fetchCacheStore(storeId: String, fields: String): Observable<Store>

    /**
     * Get Products by Store Id and Barcode from cached catalog server
     *
     * @param barcode product barcode
     * @return Observable<[List]<[Product]>
     */
    fun fetchCacheProducts(storeId: String, barcode: String): Observable<List<Product>>
}
