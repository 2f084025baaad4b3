/*
 * Tracks the delivery driver for one fulfillment and reports position, delivery time and
 * auto-debit payment info to the view. Once startDriverTracking has built two Firebase references,
 * loadData merges three location sources (a deliverer-location listener, a fulfillment-deliverer
 * listener and a 15-second order-service poll) through combineLatest. It keeps the newest location
 * by timestamp, pushes it to the view and asks the distance-matrix service for minutes to the
 * shipping address. The listener fields, the references and isTracking are shared by
 * startDriverTracking, the observe methods and unsubscribe, which must run to detach the listeners
 * and let tracking start again.
 */
package com.dornemex.consumer.reactnative.orders

import com.firebase.client.DataSnapshot
import com.firebase.client.Firebase
import com.firebase.client.FirebaseError
import com.firebase.client.ValueEventListener
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.DistanceMatrix
import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.util.DistanceMatrixUtils
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Deliverer
import com.dornemex.core.utils.FirebaseUtils
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import com.dornemex.core.utils.json.JsonUtils
import rx.Observable
import rx.functions.Action1
import rx.functions.Func3
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class OrderDetailPresenterImpl(private val orderDetailView: OrderDetailView,
                               private val fulfillmentId: String,
                               private val firebase: Firebase?,
                               private val networkService: NetworkService) : OrderDetailPresenter() {
    companion object {
        internal val TAG = OrderDetailPresenterImpl::class.java.simpleName

        /**
         * Only forwards its arguments to the constructor; it adds no checks or caching.
         */
        fun newInstance(orderDetailView: OrderDetailView, fulfillmentId: String, firebase: Firebase?, networkService: NetworkService) =
                OrderDetailPresenterImpl(orderDetailView, fulfillmentId, firebase, networkService)
    }

    /**
     * Created on the first startDriverTracking call with a non-empty deliverer id and then reused.
     * observeFulfillmentLocation attaches to it and unsubscribe detaches from it.
     */
    private var firebaseFulfillmentLocation: Firebase? = null
    /**
     * Built from the first deliverer id seen, so later calls with another id keep watching the
     * first one.
     */
    private var firebaseDelivererLocation: Firebase? = null
    /**
     * Held so unsubscribe can remove the exact listener instance that was attached; replaced each
     * time loadData subscribes again.
     */
    private var fulfillmentListener: ValueEventListener? = null
    private var driverListener: ValueEventListener? = null
    /**
     * Latest address given to startDriverTracking, read on every combined location to request a
     * delivery time; null until the first call.
     */
    private var shippingAddress: Address? = null
    /**
     * Guards loadData so repeated startDriverTracking calls do not start a second combined
     * pipeline; cleared by unsubscribe.
     */
    private var isTracking = false

    override fun fetchAutoDebitOrderInfo(orderGuid: String) {
        // The result is handled inside map, which yields Unit. No scheduler transformer is applied
        // here, so the view callback runs on whichever thread the service's observable emits on.
        addSubscription(networkService.getDortedorWrapper()
                .fetchAutoDebitOrderInfo(orderGuid)
                .map {
                    // Only an enabled result reaches the view; a null or disabled one is dropped
                    // yet still logged as success.
                    if (it != null && it.isEnable) {
                        orderDetailView.onFetchAutoDebitOrderInfo(it.details.paymentDevice)
                    }
                }

                .subscribe(
                        object : Action1<Unit> {
                            override fun call(t: Unit?) {
                                LogUtils.d(TAG, "fetchAutoDebitOrderInfo success")
                            }

                        },

                        object : Action1<Throwable> {
                            // Failures are only logged; the view gets no callback.
                            override fun call(t: Throwable?) {
                                LogUtils.e(TAG, "fetchAutoDebitOrderInfo error:${t?.message}")
                            }

                        }
                ))
    }

    override fun startDriverTracking(delivererId: String?, shippingAddress: Address) {
        // A null or empty deliverer id makes the whole call a no-op, including the address update.
        if (!delivererId.isNullOrEmpty()){
            if (firebaseDelivererLocation == null) {
                // The cast throws if firebase is null, so a non-null Firebase instance is required
                // once a deliverer id is supplied.
                firebaseDelivererLocation = (firebase as Firebase).child(FirebaseUtils.getDelivererLocationEndpoint(delivererId!!))
            }

            if (firebaseFulfillmentLocation == null) {
                firebaseFulfillmentLocation = (firebase as Firebase).child(FirebaseUtils.getFulfillmentDelivererEndpoint(fulfillmentId))
            }

            // Updated even while already tracking, so the next combined location uses this address
            // for its delivery-time request.
            this.shippingAddress = shippingAddress
            if (!isTracking) {
                isTracking = true
                loadData()
            }
        }
    }

    override fun loadData() {
        // combineLatest emits nothing until every source has emitted once. After that it emits on
        // each update from any source, passing the latest value of all three to
        // pickLatestLocation.
        subscriptions.add(Observable.combineLatest(observeDelivererLocation(),
                observeFulfillmentLocation(), pollOrderDelivererLocation(),
                object : Func3<Deliverer.Location?, Deliverer.Location?,
                        Deliverer.Location?, Deliverer.Location?> {
                    override fun call(firebaseDeliverLocation: Deliverer.Location?,
                                      firebaseFulfillDeliverLocation: Deliverer.Location?,
                                      lastKnownDeliverLocation: Deliverer.Location?): Deliverer.Location? {

                        return pickLatestLocation(firebaseDeliverLocation,
                                firebaseFulfillDeliverLocation, lastKnownDeliverLocation)
                    }

                }).compose(RxUtils.applyIoMainSchedulers<Deliverer.Location>())
                .subscribe({ deliverLocation ->
                    if (deliverLocation != null) {
                        orderDetailView.setDriverLocation(deliverLocation)

                        // Each non-null location triggers one distance-matrix request; none is
                        // made before an address is stored.
                        shippingAddress?.let {
                            fetchDeliveryTime(deliverLocation.latLng, it.latLng)
                        }
                    } else {
                        // Null means no source had a usable location, for example when all three
                        // emitted null.
                        orderDetailView.onFetchDeriverLocationFailed()
                    }
                }, { e ->
                    LogUtils.e(TAG, "PhantomDriver Location Exception:" + e)
                    // An error terminates the combined stream, so no further locations arrive
                    // while isTracking stays true until unsubscribe.
                    orderDetailView.onFetchDeriverLocationFailed()
                }))
    }

    override fun fetchDeliveryTime(driverLatLng: LatLng, shippingAddressLatLng: LatLng) {
        subscriptions.add(networkService.getDistanceMatrixService()
                .getDistanceMatrixObs(driverLatLng, shippingAddressLatLng)
                .compose(RxUtils.applyIoMainSchedulers<DistanceMatrix>())
                .subscribe({ distanceMatrix ->
                    val deliveryTimeInMin = DistanceMatrixUtils.getDurationInMin(distanceMatrix)
                    // No view callback on error; the failure is only logged.
                    orderDetailView.onFetchDeliveryTime(deliveryTimeInMin)
                }, { e -> LogUtils.e(TAG, e.message) }))

    }

    /*
     * Polls the order service every 15 seconds for the driver location.
     */
    private fun pollOrderDelivererLocation(): Observable<Deliverer.Location> {
        // The block runs on subscription. Its first tick fires at once, then every 15 seconds, and
        // each tick requests this fulfillment's location. retry resubscribes to the interval after
        // any error, restarting it with an immediate tick. The inner subscription goes through
        // addSubscription rather than being tied to the returned observable.
        return PublishSubject.create<Deliverer.Location> { subscriber ->

            addSubscription(Observable.interval(0, 15, TimeUnit.SECONDS)
                    .flatMap { networkService.getOrderService().getLocationObs(fulfillmentId) }
                    .retry()
                    .onErrorReturn { return@onErrorReturn null }

                    .subscribe({ result ->
                        subscriber.onNext(result)
                    }, { e ->
                        LogUtils.e(TAG, "getDriverLocationObs exception:$e")
                        // Errors become a null location so combineLatest still receives a value
                        // for this source.
                        subscriber.onNext(null)
                    }))
        }
    }

    override fun unsubscribe() {
        // Listeners are removed but the references are kept, so a restart watches the same paths.
        firebaseFulfillmentLocation?.removeEventListener(fulfillmentListener)
        firebaseDelivererLocation?.removeEventListener(driverListener)
        // Reset so a later startDriverTracking call runs loadData again.
        isTracking = false

        super.unsubscribe()
    }

    private fun observeFulfillmentLocation(): Observable<Deliverer.Location> {
        // Each snapshot is serialised to JSON, parsed as a Deliverer, and only its currentLocation
        // is emitted. The listener is stored in the field before being attached so unsubscribe can
        // detach it.
        return PublishSubject.create<Deliverer.Location> { subscriber ->
            fulfillmentListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val json = JsonUtils.getInstance().toJson(dataSnapshot.value)
                    val deliverer = JsonUtils.getInstance().fromJson(json, Deliverer::class.java)
                    if (deliverer == null) {
                        // A snapshot that does not parse still emits null, giving combineLatest a
                        // value for this source.
                        subscriber.onNext(null)
                    } else {
                        subscriber.onNext(deliverer.currentLocation)
                    }

                    LogUtils.d(TAG, "fulfillment deliverer location: " + deliverer)
                }

                override fun onCancelled(firebaseError: FirebaseError) {
                    // treat as missing location
                    subscriber.onNext(null)

                    LogUtils.e(TAG, "getFirebaseFulfilmentLocationObs exception:" +
                            firebaseError.toException())
                }
            }

            // If the reference is still null, no listener is attached and this source never emits,
            // so the combined stream stays silent.
            firebaseFulfillmentLocation?.addValueEventListener(fulfillmentListener)
        }
    }

    private fun observeDelivererLocation(): Observable<Deliverer.Location> {
        // Unlike the fulfillment path, the snapshot is parsed directly as a Deliverer.Location.
        // Cancellation emits null, which downstream treats like a missing location.
        return PublishSubject.create<Deliverer.Location> { subscriber ->
            driverListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val json = JsonUtils.getInstance().toJson(dataSnapshot.value)
                    val location = JsonUtils.getInstance().fromJson(json, Deliverer.Location::class.java)
                    subscriber.onNext(location)

                    LogUtils.d(TAG, "deliverer location: $location")
                }

                override fun onCancelled(firebaseError: FirebaseError) {
                    subscriber.onNext(null)
                    LogUtils.e(TAG, "getFirebaseDriverLocationObs exception:" +
                            firebaseError.toException())
                }
            }

            firebaseDelivererLocation?.addValueEventListener(driverListener)


        }
    }

    /**
     * Returns null only if all three inputs are null. Otherwise the newer of the fulfillment and
     * polled locations is picked first, then compared with the direct deliverer location. The
     * candidate's timestamp is multiplied by 1000 before the compare: with a direct timestamp of
     * 5000 and a candidate of 4, the candidate becomes 4000 and the direct location wins, while a
     * direct timestamp of 4000 or less keeps the candidate.
     */
    private fun pickLatestLocation(firebaseDeliverLocations: Deliverer.Location?,
                                   firebaseFulfillDeliverLocations: Deliverer.Location?,
                                   lastKnownDeliverLocation: Deliverer.Location?): Deliverer.Location? {
        if (firebaseDeliverLocations == null && firebaseFulfillDeliverLocations == null && lastKnownDeliverLocation == null) {
            return null
        }

        val fresherLocation = pickNewerLocation(firebaseFulfillDeliverLocations, lastKnownDeliverLocation)
        // get fresher location based on timestamp
        val location = if (firebaseDeliverLocations != null && fresherLocation != null) {
            if (firebaseDeliverLocations.timestamp <= fresherLocation.timestamp * 1000) fresherLocation else firebaseDeliverLocations
        } else {
            // With only one side present, whichever is non-null is returned.
            fresherLocation ?: firebaseDeliverLocations ?: null
        }
        return location

    }

    /**
     * The fulfillment location wins when the polled one is null or when its own timestamp is equal
     * or newer; otherwise the polled one is returned, which may be null. Timestamps are compared
     * as they are, without the 1000 scaling used in pickLatestLocation.
     */
    private fun pickNewerLocation(firebaseFulfillDeliverLocations: Deliverer.Location?,
                                  lastKnownDeliverLocation: Deliverer.Location?): Deliverer.Location? {
        var location: Deliverer.Location? = null
        if (firebaseFulfillDeliverLocations != null && (lastKnownDeliverLocation == null ||
                firebaseFulfillDeliverLocations.timestamp >= lastKnownDeliverLocation.timestamp)) {
            location = firebaseFulfillDeliverLocations
        } else {
            location = lastKnownDeliverLocation
        }
        return location
    }
}
