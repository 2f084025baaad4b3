/*
 * Sends app events to AppsFlyer, with a single enabled flag set once in the constructor. Each
 * tracking method builds a map of event parameters from its arguments and passes it to
 * trackSuffixedEvent. That method appends the service type to the event name and forwards to
 * trackEvent, which calls the AppsFlyer SDK. When tracking is disabled, the constructor skips SDK
 * setup and no event reaches the SDK. setUser, which trackSignUp also calls, replaces the customer
 * user id set at construction.
 */
package com.dornemex.consumer.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appboy.Appboy;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerAnalytics extends BaseAnalytics {
    /**
     * Sets the flag before the early return so a disabled instance stays inert. When enabled, it
     * starts the SDK with the application instance and dev key, uses the Appboy install tracking
     * id as the first customer user id, and registers uninstall tracking with the build's GCM
     * project number.
     */
    public AppsFlyerAnalytics(Context context, String devKey, boolean enable) {
        super(context);
        enabled = enable;
        if (!enabled) {
            return;
        }
        AppsFlyerLib.getInstance().startTracking(ApplicationEx.getInstance(), devKey);
        AppsFlyerLib.getInstance().setCustomerUserId(Appboy.getInstance(context).getInstallTrackingId());
        AppsFlyerLib.getInstance().enableUninstallTracking(BuildConfig.GCM_PROJECT_NUMBER);
    }

    /**
     * Field initializers run before the constructor body, so the value assigned in the constructor
     * is the one that holds.
     */
    private boolean enabled = false;
    /**
     * Custom parameter keys sent alongside the AppsFlyer predefined parameter names.
     * KEY_SERVICE_TYPE holds the service string that each tracking method passes.
     */
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_GIVEN_NAME = "given_name";
    public static final String KEY_SURNAME = "surname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_SERVICE_TYPE = "event_category";

    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_COUPON = "coupon";
    public static final String KEY_COUPON_ID = "coupon_id";
    public static final String KEY_COUPON_NAME = "coupon_name";
    public static final String KEY_STORES = "stores";
    public static final String KEY_STORE_ID = "store_id";
    public static final String KEY_STORE_NAME = "store_name";
    public static final String KEY_PRODUCTS = "product";

    /**
     * Screens are not reported to AppsFlyer; the call is accepted and ignored.
     */
    @Override
    public void trackScreen(@NonNull String screenName, @Nullable Map<String, Object> attributes) {

    }

    @Override
    public void trackEvent(@NonNull String eventName) {
        if (!enabled) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
    }

    @Override
    public void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> attributes) {
        if (!enabled) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, attributes);
        LogUtils.d("tester", "event:" + eventName + ", " + attributes);
    }

    // Appends the lowercased service type to the event name when one is given
    private void trackSuffixedEvent(@NonNull String eventName, @Nullable Map<String, Object> attributes, String serviceType) {
        if (!enabled) {
            return;
        }
        String formattedEventName = eventName;
        // Example: eventName "checkout" with serviceType "Grocery" becomes "checkout_grocery". A
        // null or empty serviceType leaves the name unchanged.
        if (!TextUtils.isEmpty(serviceType)) {
            String suffix = "_" + serviceType.toLowerCase();
            formattedEventName += suffix;
        }
        // Goes through trackEvent, so the attributes reach the SDK unchanged.
        trackEvent(formattedEventName, attributes);
    }

    /**
     * Track SignUp Event for Analytics
     */
    public void trackSignUp(String id, String email, String firstName, String lastName, String service) {
        if (!enabled) {
            return;
        }
        // The user id and email are set on the SDK before the registration event is sent.
        setUser(id, email);

        final Map<String, Object> attributes = new HashMap<>(4);
        attributes.put(AFInAppEventParameterName.CUSTOMER_USER_ID, id);
        attributes.put(KEY_EMAIL, email);
        attributes.put(KEY_GIVEN_NAME, firstName);
        attributes.put(KEY_SURNAME, lastName);
        // The service is used both as a parameter and as the event name suffix.
        attributes.put(KEY_SERVICE_TYPE, service);
        trackSuffixedEvent(AFInAppEventType.COMPLETE_REGISTRATION, attributes, service);
    }

    /**
     * Track Purchase Event for Analytics
     */
    public void trackPurchase(final String orderId, float revenue, final String currency, final String transId,
                              final String couponId, final String couponName, final List<HashMap<String, String>> stores, final List<String> productIds, final List<Map<String, Object>> productDetails, final String service) {
        if (!enabled) {
            return;
        }

        // Set on the SDK before the purchase event is sent.
        AppsFlyerLib.getInstance().setCurrencyCode(currency);

        final Map<String, Object> attributes = new HashMap<>(5);
        attributes.put(KEY_ORDER_ID, orderId);
        attributes.put(AFInAppEventParameterName.REVENUE, revenue);
        attributes.put(AFInAppEventParameterName.CURRENCY, currency);
        attributes.put(AFInAppEventParameterName.RECEIPT_ID, transId);
        // The transaction id goes under both the AppsFlyer receipt key and the custom transaction
        // key.
        attributes.put(KEY_TRANSACTION_ID, transId);
        // The coupon is nested as a map that holds both keys, even when couponId or couponName is
        // null.
        attributes.put(KEY_COUPON, new HashMap<String, String>() {{
            put(KEY_COUPON_ID, couponId);
            put(KEY_COUPON_NAME, couponName);
        }});
        attributes.put(KEY_STORES, stores);
        attributes.put(AFInAppEventParameterName.CONTENT_TYPE, "product");
        attributes.put(KEY_PRODUCTS, productDetails);
        // Flattened to one string; for example, ids "12" and "34" become "[12, 34]".
        attributes.put(AFInAppEventParameterName.CONTENT_ID, Arrays.toString(productIds.toArray()));
        attributes.put(KEY_SERVICE_TYPE, service);
        trackSuffixedEvent(AFInAppEventType.PURCHASE, attributes, service);
    }

    /**
     * Replaces the customer user id that the constructor set from Appboy, and sets the user email.
     * trackSignUp calls it before sending its event.
     */
    public void setUser(String id, String email) {
        if (!enabled) {
            return;
        }
        AppsFlyerLib.getInstance().setCustomerUserId(id);
        AppsFlyerLib.getInstance().setUserEmails(email);
    }

    /**
     * Track if specific Product is viewed
     */
    public void trackProductViewed(@NonNull final Product product, String service) {
        // A null product sends nothing.
        if (!enabled || product == null) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<>(3);
        eventValue.put(AFInAppEventParameterName.PRICE, product.getPrice());
        eventValue.put(AFInAppEventParameterName.CURRENCY, product.getCurrency());
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, product.getId());
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "product");
        eventValue.put(KEY_SERVICE_TYPE, service);
        trackSuffixedEvent(AFInAppEventType.CONTENT_VIEW, eventValue, service);
    }

    /**
     * Track if Product is added to the Cart
     */
    public void trackProductAddToCart(int quantity, float priceInCents, @NonNull String currencyCode,
                                      @NonNull String productDetails, @NonNull String service) {
        if (!enabled) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<>(4);
        // The priceInCents value is sent unconverted as the price, and the productDetails string
        // is sent as the content id.
        eventValue.put(AFInAppEventParameterName.PRICE, priceInCents);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currencyCode);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, productDetails);
        eventValue.put(AFInAppEventParameterName.QUANTITY, quantity);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "product");
        eventValue.put(KEY_SERVICE_TYPE, service);
        trackSuffixedEvent(AFInAppEventType.ADD_TO_CART, eventValue, service);
    }

    /**
     * Track Items in a Cart
     */
    public void trackCartView(List<CartItem> productItems, String currencyCode, String service) {
        // Nothing is sent for a null list or an empty currency code. An empty list still sends the
        // event, with an empty product list.
        if (!enabled || productItems == null || TextUtils.isEmpty(currencyCode)) {
            return;
        }

        Map<String, Object> eventValue = new HashMap<>(2);

        List<Map<String, Object>> products = new ArrayList<>(productItems.size());

        // Each cart item becomes its own map of amount as price, product id and quantity, kept in
        // list order.
        for (CartItem item : productItems) {
            Map<String, Object> productValue = new HashMap<>(3);
            productValue.put(AFInAppEventParameterName.PRICE, item.getAmount());
            productValue.put(AFInAppEventParameterName.CONTENT_ID, item.getProductId());
            productValue.put(AFInAppEventParameterName.QUANTITY, item.getQuantity());

            products.add(productValue);
        }

        eventValue.put("product", products);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currencyCode);
        eventValue.put(KEY_SERVICE_TYPE, service);
        // Uses the app's own cart-view event name from HBEventType, suffixed like the other
        // events.
        trackSuffixedEvent(HBEventType.CART_VIEW, eventValue, service);
    }

    public void trackRemoveFromCart(String productId, int quantity, float priceInCents, String service) {
        if (!enabled) {
            return;
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.PRICE, priceInCents);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, productId);
        eventValue.put(AFInAppEventParameterName.QUANTITY, quantity);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "product");
        eventValue.put(KEY_SERVICE_TYPE, service);

        // Uses a literal event name; with service "Food" it is sent as "Product: Remove from
        // cart_food".
        trackSuffixedEvent("Product: Remove from cart", eventValue, service);
    }

    /**
     * Has no enabled check of its own; trackSuffixedEvent returns early when tracking is disabled.
     * The caller chooses the event name, and the service type's analytic name serves both as a
     * parameter and as the name suffix.
     */
    public void trackOrderCancellation(String eventName, String orderId, String orderFulfillOrderId, String brandId, String storeId, ServiceType serviceType, String countryCode, String reason) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("orderId", orderId);
        eventValue.put("orderFulfillmentId", orderFulfillOrderId);
        eventValue.put("brandId", brandId);
        eventValue.put("storeId", storeId);
        eventValue.put(KEY_SERVICE_TYPE, serviceType.getAnalyticName());
        eventValue.put("countryCode", countryCode);
        // The reason key is present only when a non-empty reason is given.
        if (!TextUtils.isEmpty(reason)) {
            eventValue.put("reason", reason);
        }
        trackSuffixedEvent(eventName, eventValue, serviceType.getAnalyticName());
    }


}
