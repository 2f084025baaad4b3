/*
 * Lets the React Native order-history screen open native screens: the shop tab, the detail page of
 * one order fulfillment, or fulfillment details with no order data. openOrderDetailView rebuilds
 * the Order from the map's JSON and uses the supplied index to choose which fulfillment to show.
 */
package com.dornemex.consumer.reactnative

import com.dornemex.consumer.ui.main.MainActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Order
import com.dornemex.core.utils.json.JsonUtils

class OrderHistoryNativeModule(reactContext: ReactApplicationContext?) : BaseNativeModule(reactContext) {
    companion object {
        const val MODULE_NAME = "OrderHistoryNativeModule"
        const val ORDER = "order"
        const val INDEX = "index"
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun goShopping() {
        currentActivity?.let {
            it.startActivity(BaseActivity.getHomeScreenIntent(currentActivity, MainActivity.TAB_SHOP))
        }
    }

    @ReactMethod
    fun openOrderDetailView(map: ReadableMap) {
        // The index selects the entry in orderFulfillments; for example, 1 picks the second
        // fulfillment. An out-of-range index throws before the activity check.
        val index = map.getInt(INDEX)
        val order: Order = JsonUtils.getInstance().fromJson(convertReadableToJsonObject(map.getMap(ORDER)).toString(), Order::class.java)
        val orderId = order.id
        val orderNumber = order.orderNumber
        val orderFulfillmentId = order.orderFulfillments[index].id

        // The parsing above runs even when there is no activity to start.
        currentActivity?.let {
            it.startActivity(OrderDetailActivity.createIntent(it, orderId, orderFulfillmentId, orderNumber))
        }
    }

    @ReactMethod
    fun showPackingOrderFulfillmentDetail() {
        currentActivity?.let {
            // Opens the details screen with null and zero arguments and the OFFLINE shipping mode.
            it.startActivity(OrderFulfillmentDetailsActivity.newIntent(it, null, 0, null, null, ShippingMode.OFFLINE))
        }
    }
}
