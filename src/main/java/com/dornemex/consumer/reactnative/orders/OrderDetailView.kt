/*
 * Callbacks of the order detail screen: the presenter pushes driver location, delivery minutes,
 * the auto-debit payment device and location failures here, and the start and stop methods let the
 * screen control tracking.
 */
package com.dornemex.consumer.reactnative.orders

import com.dortedor.core.models.PaymentDevice
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Deliverer

interface OrderDetailView {
    fun startFetchingAutoDebitOrderInfo(orderGuid: String)
    fun onFetchAutoDebitOrderInfo(paymentDevice: PaymentDevice)
    fun setDriverLocation(location: Deliverer.Location)

    fun startDriverTracking(delivererId: String?, shippingAddress: Address)
    fun stopDriverTracking()

    fun onFetchDeliveryTime(minutes: Int)

    fun onFetchDeriverLocationFailed()
}
