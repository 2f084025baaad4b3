/*
 * Declares the presenter contract for order detail: start driver tracking toward a shipping
 * address, estimate delivery time between two coordinates, and load auto-debit info for one order.
 */
package com.dornemex.consumer.reactnative.orders

import com.google.android.gms.maps.model.LatLng
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.Address

abstract class OrderDetailPresenter : BasePresenter() {
    abstract fun startDriverTracking(delivererId: String?, shippingAddress: Address)
    abstract fun fetchDeliveryTime(driverLatLng: LatLng, shippingAddressLatLng: LatLng)
    abstract fun fetchAutoDebitOrderInfo(orderGuid: String)
}
