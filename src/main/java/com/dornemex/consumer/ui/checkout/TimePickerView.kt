/*
 * Receives the loaded delivery and click-and-collect timings, or a loading error, from the
 * presenter.
 */
package com.dornemex.consumer.ui.checkout

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.DeliveryTiming

interface TimePickerView : BaseView {
    fun setDeliveryTimeslot(deliveryTiming: DeliveryTiming)
    fun setCnCTimeslot(deliveryTiming: DeliveryTiming)
    fun showErrorMsg(e: Throwable)
}
