/*
 * Loads delivery and click-and-collect time slots for one brand in parallel and passes them to the
 * time picker view. loadData zips two streams, each built from the same cart token, store ID and
 * cart total, and each emits null when the brand does not offer that shipping mode. Each stream
 * first drops unavailable slots through a shared transformer. The zip then cuts both results down
 * to the first day and its first slot unless the brand supports preorder. The loading view is
 * shown before subscribing and dismissed on success or error, and an error from either stream goes
 * to showErrorMsg.
 */
package com.dornemex.consumer.ui.checkout

import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.util.TimeslotUtils
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryTiming
import com.dornemex.core.data.model.Time
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func1

class TimePickerPresenter(val view: TimePickerView,
                          val brand: Brand,
                          val session: Session,
                          val networkService: NetworkService,
                          val cartManager: CartManager) : BasePresenter() {

    override fun loadData() {
        view.showLoadingView()

        // Zip pairs the first value from each stream, so emitting null for an unsupported mode
        // still lets the pair form.
        addSubscription(
                Observable.zip(
                        loadDeliveryTimings(),
                        loadCnCTimings(),
                        { deliveryTiming, cncTiming -> Pair(limitToFirstTime(brand, deliveryTiming), limitToFirstTime(brand, cncTiming)) })
                        .compose(RxUtils.applyIoMainSchedulers<Pair<DeliveryTiming?, DeliveryTiming?>>())
                        .doOnTerminate { view.dismissLoadingView() }
                        .subscribe({ (deliveryTiming, cncTiming) ->
                            deliveryTiming?.let { view.setDeliveryTimeslot(it) }
                            // A null side skips its setter, so the view gets no slot for that
                            // mode.
                            cncTiming?.let { view.setCnCTimeslot(it) }
                        }, { throwable ->
                            view.showErrorMsg(throwable)
                        }))
    }

    private fun loadDeliveryTimings(): Observable<DeliveryTiming?> {
        val isBrandSupportDeliveryMode = ShippingMode.isSupportDeliveryMode(brand.shippingModeList)
        if (!isBrandSupportDeliveryMode) {
            return Observable.just(null)
        }
        val cartData = cartManager.getBrandCartData(brand.id)
        // This differs from loadCnCTimings only in passing null instead of CLICK_AND_COLLECT.
        // totalPrice is null when the brand has no cart data.
        return TimeslotUtils.getDeliveryTimeSlot(session, networkService.timeSlotService, session.currentAddress, getCartToken(), brand.storeId, cartData?.totalPrice, null)
                .compose(availableTimesTransformer())
    }

    private fun loadCnCTimings(): Observable<DeliveryTiming?> {
        val isBrandSupportCncMode = ShippingMode.isSupportCnCMode(brand.shippingModeList)
        if (!isBrandSupportCncMode) {
            return Observable.just(null)
        }
        val cartData = cartManager.getBrandCartData(brand.id)
        return TimeslotUtils.getDeliveryTimeSlot(session, networkService.timeSlotService, session.currentAddress, getCartToken(), brand.storeId, cartData?.totalPrice, ShippingMode.CLICK_AND_COLLECT)
                .compose(availableTimesTransformer())
    }

    /**
     * Both streams share one stateless object, so they filter slots the same way.
     */
    private fun availableTimesTransformer(): Observable.Transformer<DeliveryTiming?, DeliveryTiming?> {
        return AvailableTimesTransformer
    }

    private fun getCartToken() : String?{
        // No token is sent when the cart is empty or holds nothing for this brand. For example, a
        // cart with only another brand's items gives null.
        return if (cartManager.isEmpty || cartManager.getBrandCartData(brand.id) == null) {
            null
        } else {
            session.serviceCartToken
        }
    }

    // Without preorder support only the first day and its first time slot are kept
    private fun limitToFirstTime(brand: Brand, deliveryTiming: DeliveryTiming?): DeliveryTiming? {
        if (brand.isSupportPreorder()) {
            return deliveryTiming
        }

        // A null timing, null days or an empty day list all give a null firstDay.
        val firstDay = if (deliveryTiming == null || deliveryTiming.days == null) null else deliveryTiming.days!!.firstOrNull()
        val time = if (firstDay == null || firstDay.arrTimes == null) null else  firstDay.arrTimes!!.firstOrNull()

        // This changes the given objects in place. A day with missing or empty times ends with an
        // empty list, and a timing with no days gets an empty day list. For example, [Mon: 9:00,
        // 10:00; Tue: 9:00] becomes [Mon: 9:00].
        firstDay?.arrTimes = if ( time != null) listOf(time) else listOf()
        deliveryTiming?.days = if (firstDay != null) ArrayList(listOf(firstDay)) else ArrayList()

        return deliveryTiming
    }

    private object AvailableTimesTransformer : Observable.Transformer<DeliveryTiming?, DeliveryTiming?>{
        override fun call(observable: Observable<DeliveryTiming?>): Observable<DeliveryTiming?> {
            return mapAvailableTimes(observable)
        }

        fun mapAvailableTimes(observable: Observable<DeliveryTiming?>): Observable<DeliveryTiming?> {
            // Each emitted timing passes through FilterAvailableTimes, which edits it in place and
            // returns the same object.
            return observable.map(FilterAvailableTimes)
        }
    }

    // Keeps only the available time slots of each day
    private object FilterAvailableTimes : Func1<DeliveryTiming?, DeliveryTiming?> {

        override fun call(deliveryTiming: DeliveryTiming?): DeliveryTiming? {
            deliveryTiming?.days?.forEach { day ->
                val availableTimes = ArrayList<Time>()
                // A null timing or null days list is returned unchanged. For example, [9:00
                // available, 10:00 unavailable] leaves [9:00].
                availableTimes.addAll(day.arrTimes.filter { it.isAvailable() })
                day.arrTimes = availableTimes
            }
            return deliveryTiming
        }
    }
}
