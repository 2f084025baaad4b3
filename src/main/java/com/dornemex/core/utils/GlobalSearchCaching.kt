package com.dornemex.core.utils

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.StorelessStore

/**
 * Keeps the brands (stores) that global search covers at the current location, keyed by catalog
 * id, so search results that only carry a catalog id can show their store. Filled once from the
 * catalogs response and kept until clearCache.
 */
object GlobalSearchCaching {

    /**
     * Insertion-ordered, so getCatalogList follows the order setBrands received. A repeated
     * catalog id keeps its first position but holds the later brand.
     */
    private val brandsByCatalogId = LinkedHashMap<String, Brand>()

    /**
     * Also true after setBrands with brands that all lack a catalog id.
     */
    @JvmStatic
    @Synchronized
    fun isCatalogMapsEmpty(): Boolean = brandsByCatalogId.isEmpty()

    /**
     * Replaces the cached brands; brands without a catalog id are left out.
     */
    @JvmStatic
    @Synchronized
    fun setBrands(brands: List<Brand>?) {
        // Cleared first, so setBrands(null) or an empty list empties the cache.
        brandsByCatalogId.clear()
        brands?.forEach { brand ->
            brand.catalogId?.let { brandsByCatalogId[it] = brand }
        }
    }

    /**
     * Store id and catalog id of each cached brand, in the order they came; a brand whose ids are
     * not numbers is left out.
     */
    @JvmStatic
    @Synchronized
    fun getCatalogList(): List<Catalog> =
        brandsByCatalogId.values.mapNotNull { brand ->
            val storeId = brand.storeId?.toIntOrNull()
            val catalogId = brand.catalogId?.toIntOrNull()
            if (storeId != null && catalogId != null) Catalog(storeId, catalogId) else null
        }

    @Synchronized
    fun getBrand(catalogId: String?): Brand? = catalogId?.let { brandsByCatalogId[it] }

    /**
     * The cached brands of the given stores, in the stores' order; stores not cached are skipped.
     */
    @Synchronized
    fun getBrands(stores: List<StorelessStore>): List<Brand> = stores.mapNotNull { getBrand(it.catalogId) }

    /**
     * Sets the product's brand from its catalog id; the brand stays null when it is not cached.
     */
    @Synchronized
    fun setProductBrand(product: Product) {
        product.brand = getBrand(product.catalogId)
    }

    /**
     * Not locked as a whole: each product takes the lock on its own, so a setBrands in between
     * applies to the remaining products.
     */
    fun setProductsBrand(products: List<Product>) {
        products.forEach { setProductBrand(it) }
    }

    @Synchronized
    fun clearCache() {
        brandsByCatalogId.clear()
    }
}
