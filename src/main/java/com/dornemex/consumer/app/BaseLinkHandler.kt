/*
 * Turns deep-link parameters into stacks of activities that TaskStackBuilder launches together, so
 * Back walks through a built-up chain of parent screens rather than leaving the app. Subclasses
 * implement handleScheme and handle, and call the helpers here for brand product, store product,
 * order fulfillment and unavailable-service links. Each helper checks its ids, adds intents from
 * the bottom of the stack up (home screen first, then an optional shop screen, then the target),
 * and calls startActivities once. A helper returns true only after it has started a stack.
 * splitQuery produces the map from which the product helpers read the store service type.
 */
package com.dornemex.consumer.app

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.TaskStackBuilder

import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.address.ServiceUnavailableActivity
import com.dornemex.consumer.ui.address.ServiceableCountriesActivity
import com.dornemex.consumer.ui.main.MainActivity
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity
import com.dornemex.consumer.ui.main.shop.food.FoodOfflineShopActivity
import com.dornemex.consumer.ui.main.shop.habitat.EssentialShopActivity
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.LogUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

abstract class BaseLinkHandler {

    /**
     * Uses the runtime class name, so log lines name the concrete subclass rather than this base
     * class.
     */
    val TAG: String = javaClass.simpleName

    abstract fun handleScheme(context: Context, uri: Uri?): Boolean

    abstract fun handle(context: Context, uri: Uri?): Boolean

    protected fun handleBrandProductDeeplink(
        context: Context,
        brandIdOrSlug: String?,
        productId: String?,
        source: Source,
        host: String = ServiceType.GROCERIES.value,
        queryData: HashMap<String, String>?
    ): Boolean {
        LogUtils.d(TAG, "Attempt to open MainActivity for brandIdOrSlug $brandIdOrSlug with productId $productId")
        // If either id is null or empty, the method returns false before any intent is built or
        // activity started.
        if (brandIdOrSlug.isNullOrEmpty() || productId.isNullOrEmpty()) {
            return false
        }

        val taskStackBuilder = TaskStackBuilder.create(context)
        val brand = Brand()
        // A numeric value is a brand id, anything else is treated as a slug
        try {
            // The parsed value is discarded; the call only tests the format. For example, "123"
            // becomes brand.id, while "fresh-mart" throws and becomes brand.slug. A digit string
            // too large for Int, such as "12345678901", also throws and is treated as a slug.
            brandIdOrSlug.toInt()
            brand.id = brandIdOrSlug
            LogUtils.d(TAG, "Attempt to open MainActivity for brandId $brandIdOrSlug")
        } catch (e: NumberFormatException) {
            LogUtils.d(TAG, "Attempt to open MainActivity for Slug $brandIdOrSlug")
            brand.slug = brandIdOrSlug
        }
        // The productId parse below can throw after intents were already added. Because
        // startActivities is never reached in that case, nothing launches and the method falls
        // through to return false.
        try {
            taskStackBuilder.addNextIntent(
                BaseActivity.getHomeScreenIntent(
                    context,
                    brand,
                    MainActivity.TAB_SHOP)
            )
            val product = Product()
            product.id = productId.toInt()

            // The service type passed to product details falls back to host when the query lacks
            // the key. The shop screen, however, is chosen only from the query value, so a link
            // without a query gets just home and then product details.
            val storeService = queryData?.get(KEY_STORE_SERVICE_TYPE) ?: host
            // Compares ignoring case; a missing key passes null, which never matches, so neither
            // shop branch runs.
            if (ServiceType.GROCERIES.value.equals(queryData?.get(KEY_STORE_SERVICE_TYPE), true))
                taskStackBuilder.addNextIntent(
                    EssentialShopActivity.createIntent(context, brand)
                )
            else if (ServiceType.FOOD.value.equals(queryData?.get(KEY_STORE_SERVICE_TYPE), true))
                taskStackBuilder.addNextIntent(
                    FoodOfflineShopActivity.createIntent(context, brand, null)
                )
            taskStackBuilder.addNextIntent(
                BaseActivity.getProductDetailsIntent(
                    context, brand,
                    product, storeService, source, queryData
                )
            )
            taskStackBuilder.startActivities()
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * Identifies the brand only by storeId. The home screen is built without the brand when the
     * query names groceries or food, and with the brand otherwise.
     */
    fun handleStoreProductDeeplink(
        context: Context,
        storeId: String?,
        productId: String?,
        source: Source,
        host: String,
        queryData: HashMap<String, String>?
    ): Boolean {
        LogUtils.d(TAG, "Attempt to open MainActivity for storeId $storeId with productId $productId")
        // The try also covers the productId parse, so a non-numeric productId (for example "12a")
        // returns false and launches nothing.
        try {
            if (storeId.isNullOrEmpty() || productId.isNullOrEmpty()) {
                return false
            }

            val taskStackBuilder = TaskStackBuilder.create(context)
            val brand = Brand()
            brand.storeId = storeId
            val product = Product()
            product.id = productId.toInt()

            val storeService = queryData?.get(KEY_STORE_SERVICE_TYPE) ?: host
            if (ServiceType.GROCERIES.value.equals(queryData?.get(KEY_STORE_SERVICE_TYPE), true)) {
                taskStackBuilder.addNextIntent(
                    BaseActivity.getHomeScreenIntent(
                        context,
                        MainActivity.TAB_SHOP)
                )
                taskStackBuilder.addNextIntent(
                    EssentialShopActivity.createIntent(context, brand)
                )
            } else if (ServiceType.FOOD.value.equals(queryData?.get(KEY_STORE_SERVICE_TYPE), true)) {
                taskStackBuilder.addNextIntent(
                    BaseActivity.getHomeScreenIntent(
                        context,
                        MainActivity.TAB_SHOP)
                )
                taskStackBuilder.addNextIntent(
                    FoodOfflineShopActivity.createIntent(context, brand, null)
                )
            } else
                taskStackBuilder.addNextIntent(
                    BaseActivity.getHomeScreenIntent(
                        context,
                        brand,
                        MainActivity.TAB_SHOP)
                )
            taskStackBuilder.addNextIntent(
                BaseActivity.getProductDetailsIntent(
                    context, brand, product, storeService, source, queryData
                )
            )
            taskStackBuilder.startActivities()
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    fun handleOrdersDeepLink(
        context: Context,
        orderId: String?,
        fulfillmentId: String?
    ): Boolean {
        LogUtils.d(
            TAG,
            "Attempt to open order detail screen with orderId $orderId fulfillmentId $fulfillmentId"
        )
        try {
            val taskStackBuilder = TaskStackBuilder.create(context)

            // A missing or non-numeric orderId does not fail the link: it opens the orders tab
            // alone and still returns true. For example, orderId "abc" leads only to TAB_ORDER.
            if (orderId == null || orderId.toIntOrNull() == null) {
                LogUtils.e(TAG, "Order id is not a number $orderId")
                taskStackBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_ORDER))
                taskStackBuilder.startActivities()
                return true
            }

            // The same fallback applies to fulfillmentId, and it is checked only after orderId has
            // passed.
            if (fulfillmentId == null || fulfillmentId.toIntOrNull() == null) {
                LogUtils.e(TAG, "Order fulfillment id is not a number $fulfillmentId")
                taskStackBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_ORDER))
                taskStackBuilder.startActivities()
                return true
            }
            // Cannot throw here, because toIntOrNull above already returned a value. orderId
            // itself is passed on as the original string.
            val fulfillmentIdNumber = fulfillmentId.toInt()

            // The screen beneath the fulfillment details is the shop tab, not the orders tab used
            // by the fallbacks above.
            taskStackBuilder.addNextIntent(
                BaseActivity.getHomeScreenIntent(
                    context,
                    MainActivity.TAB_SHOP)
            )
            // Everything after fulfillmentIdNumber is a fixed value that is the same for every
            // link.
            taskStackBuilder.addNextIntent(
                OrderFulfillmentDetailsActivity.newIntent(
                    context,
                    orderId,
                    fulfillmentIdNumber,
                    "", "", true, ShippingMode.REGULAR
                )
            )

            taskStackBuilder.startActivities()
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * Picks the parent screen from Session state: the shop tab once a service is selected;
     * otherwise the country list when no country code is set, or the service selector when one is.
     * ServiceUnavailableActivity is always placed on top, and the method always returns true.
     */
    protected fun handleUnavailableService(context: Context, serviceType: ServiceType): Boolean {
        LogUtils.d(TAG, "[handleUnavailableService] ${serviceType.value}")
        val taskStackBuilder = TaskStackBuilder.create(context)

        val session = Session.getInstance()
        if (session.hasSelectedService()) {
            taskStackBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP))
        } else {
            if (session.currentCountryCode.isNullOrEmpty()) {
                taskStackBuilder.addNextIntent(
                    Intent(ServiceableCountriesActivity.newIntent(context, true))
                )
            } else {
                taskStackBuilder.addNextIntent(ServiceSelectorActivity.createIntent(context))
            }
        }
        taskStackBuilder.addNextIntent(ServiceUnavailableActivity.createIntent(context, serviceType))
        taskStackBuilder.startActivities()
        return true
    }

    /**
     * The type string travels with the product details intent to record how that screen was
     * reached.
     */
    enum class Source(val type: String) {
        APP("App"),
        DEEPLINK("Deeplink"),
        APPLINK("Applink")
    }

    /** Decodes the query string of [url] into key/value pairs, or returns null when it has none. */
    @Throws(UnsupportedEncodingException::class)
    protected fun splitQuery(url: Uri): HashMap<String, String>? {
        val query = url.query
        if (query.isNullOrEmpty()) {
            return null
        }

        val queryPairs = LinkedHashMap<String, String>()
        // Splitting on "&" with trailing empty pieces dropped means "a=1&" yields just "a=1".
        val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (pair in pairs) {
            // Only the first "=" separates key from value, so "k=x=y" maps k to "x=y". A piece
            // with no "=", such as "flag", is skipped.
            val idx = pair.indexOf("=")
            if (idx < 0) continue
            // URLDecoder turns "+" into a space and percent escapes into characters. A repeated
            // key keeps its last value, and the LinkedHashMap keeps first-insertion order.
            queryPairs[URLDecoder.decode(pair.substring(0, idx), "UTF-8")] =
                URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
        }
        return queryPairs
    }

    companion object {
        /**
         * Query key that both product helpers read to choose the shop screen and the service type.
         */
        const val KEY_STORE_SERVICE_TYPE = "storeServiceType"
    }
}
