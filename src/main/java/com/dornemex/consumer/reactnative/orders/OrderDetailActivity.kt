/*
 * Shows one order's detail screen as the React component OrderDetailEntryView. Its initial props
 * are the order ids from the launching intent plus session tokens, country and locale. Afterwards
 * native code talks to that screen only through named events sent by the shared
 * HBReactInstanceManager. These events are a refresh, sent when a matching order message arrives
 * on EventBus or when the activity restarts, and the driver location, ETA and auto-debit card data
 * produced by a lazily built presenter. EventBus registration, the Google location client and
 * driver tracking are tied to onStart and onStop.
 */
package com.dornemex.consumer.reactnative.orders

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.dortedor.core.models.PaymentDevice
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.firebase.client.Firebase
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.model.CollectionPointEvent
import com.dornemex.consumer.model.OrderMessageEvent
import com.dornemex.consumer.reactnative.HBModalActivity
import com.dornemex.consumer.reactnative.HBReactInstanceManager
import com.dornemex.consumer.reactnative.ReactBaseActivity
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Deliverer
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.Utils
import de.greenrobot.event.EventBus
import java.util.Locale

class OrderDetailActivity : ReactBaseActivity(), OrderDetailView {
    companion object {
        const val EVENT_ORDER_FULFILLMENT_REFRESH = "orderFulfillmentRefresh"
        @JvmStatic
        fun createIntent(context: Context, orderId: String, fulfillmentId: Int, orderNumber: String): Intent {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderFulfillmentId", fulfillmentId.toString())
            intent.putExtra("orderNumber", orderNumber)
            return intent
        }
    }

    private lateinit var orderId: String
    private lateinit var fulfillmentId: String
    private lateinit var orderNumber: String
    /**
     * Holds the last GUID passed to startFetchingAutoDebitOrderInfo, which is sent back with the
     * auto-debit event. It is empty until the first request.
     */
    private var orderGuid = ""
    /**
     * Holds the most recent order message handled, so that an immediate repeat can be dropped.
     */
    private var lastOrderMessage = ""
    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Built on first use by initPresenter and null until then, so stopDriverTracking does nothing
     * if tracking never started.
     */
    private var presenter: OrderDetailPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initReactView, which copies these fields into the initial props.
        getBundleData()
        initReactView()
        // reactRootView only exists after initReactView, so the two calls must stay in this order.
        setContentView(reactRootView)

        // The listener properties declared below are initialised at construction, so they are
        // non-null here. The client connects in onStart.
        googleApiClient = GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(googleApiCallback)
                .build()
    }

    override fun initReactView() {
        val hbReactInstanceManager = HBReactInstanceManager.getInstance()
        reactInstanceManager = hbReactInstanceManager.getReactInstanceManager()
        val initialProps = Bundle()
        initialProps.putString("orderId", orderId)
        initialProps.putString("orderFulfillmentId", fulfillmentId)
        initialProps.putString("accessToken", session.getAccessToken())
        initialProps.putString("buildType", "production")
        initialProps.putString("countryCode", session.getCurrentCountryCode())
        initialProps.putString("locale", Utils.toLanguageTag(Locale.getDefault()))
        initialProps.putString("habitatAccessToken", (session.habitatAccessToken));
        initialProps.putInt("habitatUserId", (session.habitatUserId));
        initialProps.putString("cartToken", (session.serviceCartToken));
        reactRootView = ReactRootView(this)
        // The component name must match one registered on the JS side.
        reactRootView.startReactApplication(reactInstanceManager, "OrderDetailEntryView", initialProps)
    }

    override fun getBundleData() {
        orderId = intent.getStringExtra("orderId")
        fulfillmentId = intent.getStringExtra("orderFulfillmentId")
        orderNumber = intent.getStringExtra("orderNumber")
    }

    override fun onStart() {
        super.onStart()
        googleApiClient.connect()
        // The isRegistered checks keep register and unregister balanced, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart only follows onStop, when EventBus events were not being received, so the JS
        // screen is asked to reload.
        sendOrderFulfillmentRefresh()
    }

    override fun onStop() {
        super.onStop()
        googleApiClient.disconnect()
        // onStart does not resume tracking. It restarts only when startDriverTracking is called
        // again.
        stopDriverTracking()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus delivers this on the main thread. Events for other orders are ignored, and so is
     * every event while orderNumber is empty.
     */
    fun onEventMainThread(orderMessageEvent: OrderMessageEvent) {
        if (orderNumber.isEmpty() || orderNumber != orderMessageEvent.orderNumber) {
            return
        }
        val orderMessage = orderMessageEvent.getMessage()
        // Only back-to-back duplicates are dropped, so messages A, A, B, A trigger refreshes for
        // A, B and A.
        if (!isRepeatedMessage(orderMessage)) {
            LogUtils.d(TAG, "orderMessageEvent received")
            sendOrderFulfillmentRefresh()
        }
    }

    fun onEventMainThread(collectionPointEvent: CollectionPointEvent) {
        LogUtils.d(TAG, "collectionPointEvent received collectionStatus: ${collectionPointEvent.collectionStatus}")
        // Unlike order messages, collection point events are not filtered by order number. They
        // open a modal unless the activity is finishing or the status is null or empty.
        if (!isFinishing && collectionPointEvent.collectionStatus != null && !collectionPointEvent.collectionStatus.isEmpty()) {
            startActivity(HBModalActivity.createIntent(this, collectionPointEvent.collectionStatus, collectionPointEvent.orderNumbers))
        }
    }

    private fun isRepeatedMessage(orderMessage: String): Boolean {
        if (orderMessage == lastOrderMessage) {
            return true
        }
        lastOrderMessage = orderMessage
        return false
    }

    private fun sendOrderFulfillmentRefresh() {
        val instance = HBReactInstanceManager.getInstance()
        instance.sendEvent(EVENT_ORDER_FULFILLMENT_REFRESH)
    }

    /**
     * Builds the presenter around a Firebase client at the network service's endpoint and the
     * string fulfillment id. Both start methods call this lazily.
     */
    fun initPresenter() {
        val networkService = ApplicationEx.getInstance().getNetworkService()
        val endpoint = networkService.connectionDetail.firebaseEndpoint
        val firebase = Firebase(endpoint)
        presenter = OrderDetailPresenterImpl.newInstance(this, fulfillmentId, firebase, networkService)

    }

    override fun startFetchingAutoDebitOrderInfo(orderGuid: String) {
        // The GUID is stored before fetching so the result event can carry it. A later call
        // overwrites it.
        this.orderGuid = orderGuid
        if (presenter == null) {
            initPresenter()
        }
        presenter?.fetchAutoDebitOrderInfo(orderGuid)
    }

    override fun onFetchAutoDebitOrderInfo(paymentDevice: PaymentDevice) {
        LogUtils.d(TAG, "onFetchAutoDebitOrderInfo orderGuid: $orderGuid")
        val writableMap = Arguments.createMap()
        writableMap.putString("orderGuid", orderGuid)
        writableMap.putString("accountMask", paymentDevice.accountMask)
        writableMap.putString("issuerIdentificationNumber", paymentDevice.iinNumber)
        val instance = HBReactInstanceManager.getInstance()
        // Sends the card mask and IIN from the payment device to JS as updateAutoDebitOrderInfo.
        instance.sendEvent("updateAutoDebitOrderInfo", writableMap)
    }

    override fun startDriverTracking(delivererId: String?, shippingAddress: Address) {
        if (presenter == null) {
            initPresenter()
        }
        // delivererId may be null and is passed through unchanged.
        presenter?.startDriverTracking(delivererId, shippingAddress)
    }

    override fun stopDriverTracking() {
        presenter?.unsubscribe()
    }

    override fun setDriverLocation(location: Deliverer.Location) {
        LogUtils.d(TAG, "setDriverLocation: $location")
        val writableMap = Arguments.createMap()
        writableMap.putDouble("lat", location.latitude)
        writableMap.putDouble("lng", location.longitude)
        val instance = HBReactInstanceManager.getInstance()
        // Sends the coordinates to JS as lat and lng in driverLocationChanged.
        instance.sendEvent("driverLocationChanged", writableMap)
    }

    override fun onFetchDeriverLocationFailed() {
        val instance = HBReactInstanceManager.getInstance()
        // The event carries no payload, so JS only learns that a location fetch failed.
        instance.sendEvent("driverLocationError")
    }

    override fun onFetchDeliveryTime(minutes: Int) {
        LogUtils.d(TAG, "onFetchDeliveryTime: $minutes")
        val writableMap = Arguments.createMap()
        writableMap.putInt("expectedMins", minutes)
        val instance = HBReactInstanceManager.getInstance()
        // Sends the minutes to JS as expectedMins in driverETATimeChanged.
        instance.sendEvent("driverETATimeChanged", writableMap)
    }

    private val connectionFailedListener = object : GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(connectionResult: ConnectionResult) {
            LogUtils.d(TAG, "onConnectionFailed")
            try {
                // Launches the Play services resolution UI with request code 100. If the intent
                // cannot be sent, the error is only printed.
                connectionResult.startResolutionForResult(this@OrderDetailActivity, 100)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }

    }

    private val googleApiCallback = object : GoogleApiClient.ConnectionCallbacks {
        // Both callbacks only log, and nothing else here depends on the connection state.
        override fun onConnected(bundle: Bundle?) {
            LogUtils.d(TAG, "onConnected")
        }

        override fun onConnectionSuspended(cause: Int) {
            LogUtils.d(TAG, "onConnectionSuspended")
        }

    }
}
