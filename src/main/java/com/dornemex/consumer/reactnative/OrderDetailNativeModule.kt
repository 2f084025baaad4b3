/*
 * Bridges order-detail actions from React Native JavaScript to native screens, help pages and
 * dialogs. Each bridge method first checks that there is a current activity, then navigates, shows
 * help, or hands off to OrderDetailActivity. Methods that take a ReadableMap turn it into JSON and
 * parse that with JsonUtils into the app's model types. Food ratings open OrderRatingActivity,
 * while grocery ratings show a dialog on the UI thread. A rating result from that dialog sends an
 * "orderFulfillmentRefresh" event back through HBReactInstanceManager.
 */
package com.dornemex.consumer.reactnative

import android.content.Context
import com.dornemex.consumer.ui.main.MainActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dornemex.consumer.model.BeeRatingInfo
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.dialog.BeeRatingDialogBuilderV2
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder
import com.dornemex.consumer.ui.help.HelpArticleActivity
import com.dornemex.consumer.ui.help.HelpUtils
import com.dornemex.consumer.ui.rating.OrderRatingActivity
import com.dornemex.core.data.enums.Role
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Bee
import com.dornemex.core.data.model.DeliveryTimeslot
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.json.JsonUtils
import java8.util.stream.StreamSupport

class OrderDetailNativeModule(reactContext: ReactApplicationContext?) : BaseNativeModule(reactContext) {

    /**
     * JavaScript looks up this module by the returned name.
     */
    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun goShopping() {
        // If no activity is in the foreground the call does nothing; the other bridge methods use
        // the same guard.
        currentActivity?.let {
            it.startActivity(BaseActivity.getHomeScreenIntent(currentActivity, MainActivity.TAB_SHOP))
        }
    }

    @ReactMethod
    fun openMembershipDiscountHelperView() {
        currentActivity?.let {
            DialogUtils.showDiscountHelpDialog(currentActivity)
        }
    }

    @ReactMethod
    fun openDeliveryFeeHelperView() {
        currentActivity?.let {
            DialogUtils.showDeliveryHelpDialog(currentActivity)
        }
    }

    @ReactMethod
    fun openConciergeFeeHelperView(serviceType: String, conciergeFee: String) {
        currentActivity?.let {
            // Groceries and food open fixed help pages, and laundry shows a fee dialog; any other
            // service type is ignored.
            when (serviceType) {
                ServiceType.GROCERIES.value -> HelpUtils.showHelpActivity(currentActivity!!, "payments_topic", "payments_topic_4")
                ServiceType.FOOD.value -> HelpUtils.showHelpActivity(currentActivity!!, "payments_topic", "help_food_payments_concierge_fee")
                ServiceType.LAUNDRY.value -> {
                    try {
                        // The fee is parsed before switching threads, so "4.5" shows a dialog with
                        // 4.5f, while "abc" is only logged and no dialog appears.
                        val fee = conciergeFee.toFloat()
                        // The dialog is built on the UI thread, not on the bridge thread that
                        // calls this method.
                        it.runOnUiThread {
                            val builder = FeesDialogBuilder(it)
                            builder.setLaundryContent(fee)
                            builder.show()
                        }
                    } catch (nfe: NumberFormatException) {
                        LogUtils.e(MODULE_NAME, "conciergeFee is not a float $conciergeFee")
                    }
                }
                else -> {}
            }
        }
    }

    @ReactMethod
    fun orderDetailDidDisplayDriverTrackingMap(map: ReadableMap) {
        currentActivity?.let {
            // Only OrderDetailActivity has the tracking methods, so calls made while any other
            // activity is current are ignored.
            if (it !is OrderDetailActivity) {
                return
            }

            val shouldStartDriverTracking = map.getBoolean(SHOULD_START_DRIVER_TRACKING)
            val delivererId = map.getString(DELIVERER_ID)
            // The shipping address is parsed even when the flag says tracking should stop.
            val shippingAddress = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(SHIPPING_ADDRESS)).toString(), Address::class.java)
            LogUtils.d(MODULE_NAME, "orderDetailDidDisplayDriverTrackingMap shouldStartDriverTracking: $shouldStartDriverTracking, delivererId: $delivererId")
            // When the flag is true, tracking starts for the given deliverer and address; when it
            // is false, tracking stops.
            if (shouldStartDriverTracking) {
                it.startDriverTracking(delivererId, shippingAddress)
            } else {
                it.stopDriverTracking()
            }
        }
    }

    @ReactMethod
    fun startFoodRating(map: ReadableMap) {
        currentActivity?.let {
            // The role is stored as the ordinal of the Role enum, not as its name.
            val shopper: Bee = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(SHOPPER)).toString(), Bee::class.java)
            shopper.role = Role.SHOPPER.ordinal

            val deliverer: Bee = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(DELIVERER)).toString(), Bee::class.java)
            deliverer.role = Role.DELIVERER.ordinal

            val orderFulfillment = OrderFulfillmentConsumer()
            orderFulfillment.id = map.getInt(ORDER_FULFILLMENT_ID)
            orderFulfillment.brandName = map.getString(BRAND_NAME)
            orderFulfillment.brandSlug = map.getString(BRAND_SLUG)
            // The adjustment amount is always sent to the rating screen as zero.
            orderFulfillment.adjustmentAmount = 0.0

            // Only bees whose id is non-null and non-empty are rated. For example, with shopper id
            // "12" and deliverer id "" the list holds just the shopper; with both ids empty it is
            // empty.
            val bees = ArrayList<Bee>()
            shopper.id?.let {
                if (it.isNotEmpty()) {
                    bees.add(shopper)
                }
            }

            deliverer.id?.let {
                if (it.isNotEmpty()) {
                    bees.add(deliverer)
                }
            }
            orderFulfillment.setBees(bees)

            it.startActivity(OrderRatingActivity.createIntent(it, orderFulfillment))
        }
    }

    @ReactMethod
    fun startGroceriesRating(map: ReadableMap) {
        currentActivity?.let {
            val shopper: Bee = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(SHOPPER)).toString(), Bee::class.java)
            shopper.role = Role.SHOPPER.ordinal

            val deliverer: Bee = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(DELIVERER)).toString(), Bee::class.java)
            deliverer.role = Role.DELIVERER.ordinal

            val orderFulfillment = OrderFulfillmentConsumer()
            orderFulfillment.id = map.getInt(ORDER_FULFILLMENT_ID)
            orderFulfillment.brandName = map.getString(BRAND_NAME)
            // Unlike the food flow, this one needs a delivery timeslot, leaves brandSlug unset,
            // and does not filter bees by id.
            orderFulfillment.deliveryTimeslot = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(DELIVERY_TIMESLOT)).toString(), DeliveryTimeslot::class.java)

            // The dialog must be created on the UI thread.
            it.runOnUiThread { showBeeRatingDialog(it, orderFulfillment, shopper, deliverer) }
        }
    }

    private fun showBeeRatingDialog(context: Context,
                                    orderFulfillmentConsumer: OrderFulfillmentConsumer,
                                    shopper: Bee,
                                    deliverer: Bee) {
        // The `!!` checks throw NullPointerException if the fulfillment lacks a timeslot, brand
        // name or id.
        val shopperInfo = BeeRatingInfo(orderFulfillmentConsumer.deliveryTimeslot!!, orderFulfillmentConsumer.brandName!!,
                orderFulfillmentConsumer.id!!, shopper)
        val delivererInfo = BeeRatingInfo(orderFulfillmentConsumer.deliveryTimeslot!!,
                orderFulfillmentConsumer.brandName!!, orderFulfillmentConsumer.id!!, deliverer)
        // Both shopper and deliverer are passed whatever their ids are, together with a fixed
        // screen label string.
        val beeRatingDialog = BeeRatingDialogBuilderV2(context, shopperInfo, delivererInfo, "Order Details Page", object : BeeRatingDialogBuilderV2.Listener {
            override fun onRateBeeResult(shopperRating: Int, deliveryRating: Int) {
                // The rating values are not used here; the event only tells the JavaScript side to
                // refresh.
                HBReactInstanceManager.getInstance().sendEvent("orderFulfillmentRefresh")
            }

            // Closing the dialog without rating triggers no refresh.
            override fun onDialogClosed() {

            }
        })
        beeRatingDialog.show()
    }

    @ReactMethod
    fun showCancelOrderHelpPage(serviceType: String?, currentCountryCode: String?) {
        currentActivity?.let { activity ->
            var helpTopicResName: String? = null
            var helpSubTopicResName: String? = null

            // Maps the service type to the help topic and subtopic resource names; any other
            // value, null included, returns without opening anything.
            if (serviceType == ServiceType.GROCERIES.value) {
                helpTopicResName = HELP_TOPIC_RES_NAME_GROCERIES
                helpSubTopicResName = HELP_SUB_TOPIC_RES_NAME_GROCERIES
            } else if (serviceType == ServiceType.FOOD.value) {
                helpTopicResName = HELP_TOPIC_RES_NAME_FOOD
                helpSubTopicResName = HELP_SUB_TOPIC_RES_NAME_FOOD
            } else {
                return
            }

            // If the topic resolves, the country's subtopics are matched by name, ignoring case,
            // and the first match opens its article. With no match nothing opens, and a null
            // subtopic list throws.
            HelpUtils.getHelpTopic(activity, ServiceType.fromValue(serviceType), helpTopicResName)?.let { helpTopic ->
                StreamSupport.stream(helpTopic.getSubTopics(currentCountryCode)!!).filter { subTopic ->
                    helpSubTopicResName.equals(subTopic.topicResName, true)
                }.findFirst().let { helpSubTopic ->
                    if (helpSubTopic.isPresent) {
                        activity.startActivity(HelpArticleActivity.newIntent(activity, helpTopic.analyticTag, helpSubTopic.get(), currentCountryCode))
                    }
                }
            }
        }
    }

    @ReactMethod
    fun fetchAutoDebitOrderInfo(orderGuid: String?) {
        val activity = currentActivity as? OrderDetailActivity
        // Returns quietly when the current activity is not an OrderDetailActivity or when
        // orderGuid is null.
        activity?.startFetchingAutoDebitOrderInfo(orderGuid ?: return) ?: return
    }

    /**
     * These constants are the keys read from the JavaScript payloads, plus the help resource names
     * used above.
     */
    companion object {
        const val MODULE_NAME = "OrderDetailNativeModule"
        /**
         * The constant's name differs from the payload key it reads.
         */
        const val SHOULD_START_DRIVER_TRACKING = "needDisplayDriverTrackingMap"
        const val DELIVERER_ID = "delivererId"
        const val ORDER_FULFILLMENT_ID = "id"
        const val BRAND_NAME = "brandName"
        const val BRAND_SLUG = "brandSlug"
        const val SHOPPER = "shopper"
        const val DELIVERER = "deliverer"
        const val DELIVERY_TIMESLOT = "deliveryTimeslot"
        const val SHIPPING_ADDRESS = "shippingAddress"
        const val HELP_TOPIC_RES_NAME_GROCERIES = "ordering_topic"
        const val HELP_TOPIC_RES_NAME_FOOD = "delivery_topic"
        const val HELP_SUB_TOPIC_RES_NAME_GROCERIES = "ordering_topic_3"
        const val HELP_SUB_TOPIC_RES_NAME_FOOD = "help_food_delivery_cancellation"
    }
}
