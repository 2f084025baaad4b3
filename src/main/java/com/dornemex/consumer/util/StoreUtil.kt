/*
 * Copies a store's id, delivery-fee, minimum-spend and opening-state fields onto the Brand held by
 * that store, then returns that Brand.
 */
package com.dornemex.consumer.util

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Store

object StoreUtil {

    @JvmStatic
    fun patchMandatoryInfoToBrand(store: Store): Brand {
        // The fields are written onto the object that store.brand returns rather than onto a newly
        // built Brand.
        val brand = store.brand

        brand.storeId = store.id
        brand.minimumOrderFreeDelivery = store.minimumOrderFreeDelivery
        brand.defaultDeliveryFee = store.defaultDeliveryFee
        brand.isFreeDeliveryEligible = store.isFreeDeliveryEligible
        brand.minimumSpend = store.minimumSpend
        brand.minimumSpendExtraFee = store.minimumSpendExtraFee
        brand.opensAt = store.opensAt
        brand.isClosed = store.isClosed

        return brand
    }
}
