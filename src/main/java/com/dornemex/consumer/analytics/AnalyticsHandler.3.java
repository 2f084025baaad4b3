package com.dornemex.consumer.analytics;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartDeals;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds property maps for screen and event tracking and hands them to the Segment wrapper. Cart
 * and deal views go to AppsFlyer instead. Each call builds a fresh map, so no state is shared
 * between events.
 */
@SuppressWarnings({"PMD.GodClass", "PMD.UnusedPrivateMethod", "PMD.AvoidReassigningParameters", "PMD.UseVarargs"})
public class AnalyticsHandler {

    private DorteDorAnalytics dorteDorAnalytics;
    private SegmentAnalytics segmentAnalytics;
    private AppsFlyerAnalytics appsFlyerAnalytics;

    /* ================= order completed ======================== */

    private void sendOrderCompletedEvent(TrackingData data, int distinctDealsApplied, int totalDealsApplied,
                                         float dealsDiscount, List<Map<String, Object>> appliedDeals) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);

        properties.put("category", data.getEventCategory());
        properties.put("label", data.getOrderId());
        properties.put("currency", data.getCurrency());
        // The products are stored as a JSON string and parsed back into a structured value, so the
        // event carries a list rather than a string.
        properties.put("products", JsonUtils.getInstance().fromJson(data.getCheckoutProducts(), TrackingData.getType()));
        properties.put("orderFrequency", data.getOrderFrequency());
        properties.put("hashedEmail", data.getHashedEmail());
        properties.put("shipping", data.getShipping());
        properties.put("tax", data.getTax());
        properties.put("cartAmount", data.getUpdatedCartAmount());
        properties.put("totalFulfillment", data.getTotalFulfillment());
        properties.put("currentView", data.getCurrentView());
        properties.put("pageTitle", "Checkout");

        properties.put("previousView", data.getPreviousView());

        properties.put("orderAmount", data.getOrderAmount());
        properties.put("orderNumber", data.getOrderNumber());
        properties.put("orderId", data.getOrderId());
        properties.put("orderGUID", data.getOrderGuid());
        properties.put("deliveryCharges", data.getDeliveryCharges());
        properties.put("conciergeCharges", data.getConciergeCharges());
        properties.put("minOrderCharges", data.getMinOrderCharges());
        // The key is sent with an explicit null value; HashMap accepts null values.
        properties.put("experimentDetails", null);

        properties.put("distinctDealsApplied", distinctDealsApplied);
        properties.put("totalDealsApplied", totalDealsApplied);
        properties.put("dealsDiscount", dealsDiscount);
        properties.put("dealsApplied", appliedDeals);


        segmentAnalytics.trackEvent("Order Completed", properties);
    }

    @SuppressWarnings("CPD-START")
    public void trackOrderCompleted(CartData cartData, Session session, Order order, String tax,
                                    String shipping, HashMap<String, String> skuIdMap) {
        // No order means nothing to report, so no "Order Completed" event is sent.
        if (order == null) return;
        // This stays empty when there is no session or user, so hashedEmail is sent as "" rather
        // than null.
        String memberId = "";
        if (session != null && session.getUser() != null) {
            memberId = session.getUser().getSHA1OfEmail();
        }

        TrackingData data = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Checkout Page")
                .setCurrency(order.getCurrency())
                .setOrderFrequency("")
                .setHashedEmail(memberId)
                .setShipping(TextUtils.isEmpty(shipping) ? 0f : Float.parseFloat(shipping))
                .setTax(TextUtils.isEmpty(tax) ? 0f : Float.parseFloat(tax))
                .setUpdatedCartAmount(cartData != null ? cartData.getTotalPrice() : 0f)
                .setTotalFulfillment(OrderFulfillmentUtils.getTotalFulfillment(order))
                .setCurrentView("Payment Page")
                .setPreviousView("Checkout Page")
                .setOrderAmount(cartData != null
                        ? cartData.getGrandTotal(session != null && session.isDornemexMember()) : 0f)
                .setOrderNumber(order.getId())
                .setOrderId(order.getOrderNumber())
                .setOrderGuid(order.getOrderGuid())
                .setDeliveryCharges(cartData != null ? cartData.getDeliveryCharge() : 0f)
                .setConciergeCharges(cartData != null ? cartData.getConciergeFee() : 0f)
                .setMinOrderCharges(cartData != null ? cartData.getMinimumSpendExtraFee() : 0f)
                .build();

        // Without a cart there are no brand carts to walk, so checkoutProducts is never set on the
        // tracking data.
        if (cartData != null) {
            buildCheckoutProducts(data, cartData.getBrandCarts(), order.getOrderFulfillments(), skuIdMap);
        }

        // Every deal field falls back to zero or an empty list. This means the event always
        // carries the four deal keys even when no deals exist.
        CartDeals cartDeals = cartData == null ? null : cartData.getCartDeals();
        List<Map<String, Object>> dealsApplied;
        int distinctDeals;
        int totalDeals;
        float dealsDiscount;
        if (cartDeals == null) {
            dealsApplied = Collections.emptyList();
            distinctDeals = 0;
            totalDeals = 0;
            dealsDiscount = 0;
        } else {
            distinctDeals = cartDeals.getDistinctDealsApplied();
            totalDeals = cartDeals.getTotalDealsApplied();
            dealsDiscount = cartDeals.getTotalDealsDiscount();
            // A deals object with no applied-deal map still reports its counts and discount, but
            // sends an empty list.
            if (cartDeals.getAppliedDeals() == null) {
                dealsApplied = Collections.emptyList();
            } else {
                // Only the values of the applied-deals map are sent; its keys are dropped.
                dealsApplied = PropertyData.transformObjListIntoMapList(cartDeals.getAppliedDeals().values());
            }
        }

        sendOrderCompletedEvent(data, distinctDeals, totalDeals, dealsDiscount, dealsApplied);
    }

    @SuppressWarnings("CPD-START")
    private void buildCheckoutProducts(TrackingData trackingData, @NonNull HashMap<String, BrandCartData> brandCarts,
                                       List<OrderFulfillment> orderFulfillments, HashMap<String,
            String> skuIdMap) {
        List<TrackingData.TrackingCheckoutProduct> checkoutProducts = new ArrayList<>();

        for (BrandCartData brandCart : brandCarts.values()) {
            HashMap<String, CartItem> itemMap = brandCart.getItems();
            // The fulfillment id is resolved per brand, so every item from one brand shares the
            // same id.
            int ordFulfillmentId = OrderFulfillmentUtils
                    .getOrderFulfillmentIdForCorrespondingBrand(orderFulfillments, brandCart);
            // Brands with a null or empty item map contribute no products and are skipped.
            if (itemMap == null || itemMap.isEmpty()) {
                continue;
            }
            for (CartItem cartItem : itemMap.values()) {
                checkoutProducts.add(new TrackingData.TrackingCheckoutProduct(brandCart, cartItem, ordFulfillmentId,
                        TrackingUtils.getSkuIdForCorrespondingProduct(skuIdMap, cartItem)));
            }
        }
        // This replaces any product list already on the tracking data rather than appending to it.
        trackingData.setCheckoutProducts(checkoutProducts);
    }

    /* ================= cart page ======================== */

    public void trackCartPage(TrackingData data, boolean isProceedToCheckout) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", data.getEventCategory());
        // The label is the current service cart token taken from the session singleton, not from
        // the data.
        properties.put("label", Session.getInstance().getServiceCartToken());

        properties.put("currentView", "Cart Page");
        properties.put("pageTitle", "Cart");
        properties.put("previousView", "Store Page");

        properties.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(),
                TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(),
                TrackingData.getType()));

        properties.put("cartAmount", data.getUpdatedCartAmount());

        properties.put("experimentDetails", null);

        // The same base properties serve two outputs. Viewing the cart sends a screen with the
        // charges and recommendations added, while proceeding sends the "Proceeded to Cart" event
        // without them.
        if (!isProceedToCheckout) {
            properties.put("deliveryCharges", data.getDeliveryCharges());
            properties.put("conciergeCharges", data.getConciergeCharges());
            properties.put("currentRecommendationProductList", data.getCurrentRecommendationProductList());
            segmentAnalytics.trackScreen(formatScreenName("%s Cart Page"), properties);
        } else {
            segmentAnalytics.trackEvent("Proceeded to Cart", properties);
        }
    }

    /* ================= proceeded to checkout ======================== */

    public void trackProceededToCheckout(TrackingData data) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", data.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());

        properties.put("pageTitle", "Checkout");
        properties.put("currentView", data.getCurrentView());
        properties.put("previousView", data.getPreviousView());

        properties.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(), TrackingData.getType()));

        properties.put("cartAmount", data.getUpdatedCartAmount());
        properties.put("deliveryCharges", data.getDeliveryCharges());
        properties.put("conciergeCharges", data.getConciergeCharges());
        properties.put("orderAmount", data.getOrderAmount());
        properties.put("minOrderCharges", data.getMinOrderCharges());
        properties.put("currency", data.getCurrency());
        properties.put("experimentDetails", null);

        segmentAnalytics.trackEvent("Proceeded to Checkout", properties);
    }

    public TrackingData getTrackingDataForProceededToCheckout(CartData cartData) {

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);

        // Only groceries and food set the category and views. Any other service keeps whatever
        // TrackingUtils.getCommonData filled in.
        if (Session.getInstance().isGroceries()) {
            trackingData.setEventCategory("Cart Page");
            trackingData.setPreviousView("Cart Page");
            trackingData.setCurrentView("Checkout Page");
        } else if (Session.getInstance().isFood()) {
            trackingData.setEventCategory("Store Page");
            trackingData.setPreviousView("Store Page");
            trackingData.setCurrentView("Checkout Page");
        }

        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        // The order amount uses the member or non-member grand total, depending on the session.
        trackingData.setOrderAmount(cartData.getGrandTotal(Session.getInstance().isDornemexMember()));
        trackingData.setCurrency(cartData.getCurrency());
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());

        return trackingData;
    }

    /**
     * Tracks proceeded to checkout for the current cart, with the splash screen as the previous view.
     * Does nothing when the cart is missing or has no brand carts.
     */
    @SuppressWarnings("CPD-END")
    public void trackProceededToCheckoutUtil() {
        CartData cartData = CartManager.getInstance().getCartData();
        // There is nothing to report for a missing cart or one with no brand carts, so no event is
        // sent.
        if (cartData == null || cartData.getBrandCarts() == null || cartData.getBrandCarts().isEmpty()) {
            return;
        }
        TrackingData trackingData = getTrackingDataForProceededToCheckout(cartData);
        // These values overwrite the views chosen for the service type, because this path always
        // starts from the splash screen.
        trackingData.setPreviousView("Splash Screen View");
        trackingData.setCurrentView("Checkout Page");
        trackProceededToCheckout(trackingData);
    }

    /* ================= cart view ======================== */

    public void trackCartView(CartData cartData) {
        // With no cart, nothing is sent to AppsFlyer.
        if (cartData == null) return;

        HashMap<String, BrandCartData> brandCarts = cartData.getBrandCarts();
        List<CartItem> cartItems = new ArrayList<>();

        // Null brand maps or item maps are skipped. In that case the view is still tracked, with a
        // shorter or empty item list.
        if (brandCarts != null) {
            for (BrandCartData brandCartData : brandCarts.values()) {
                HashMap<String, CartItem> items = brandCartData.getItems();
                if (items != null) {
                    for (CartItem cartItem : items.values()) {
                        cartItems.add(cartItem);
                    }
                }
            }
        }
        // Items from all brands are flattened into one list, in no fixed order, because they come
        // from HashMap iteration.
        appsFlyerAnalytics.trackCartView(cartItems, cartData.getCurrency(), Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    /* ================= Recommendation ======================== */

    /**
     * Tracks a cart recommendation event
     */
    public void trackCartRecommendation(boolean isSponsored, List<String> sponsoredProductIds, String brandId,
                                        String storeId,
                                        ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", "Cart Page");
        // The sponsored flag is sent as the string "1" or "0" in the label.
        properties.put("label", isSponsored ? "1" : "0");
        properties.put("sponsoredProductIds", sponsoredProductIds);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        // serviceType is dereferenced here and must not be null.
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Cart Recommendation", properties);
    }

    /* ================= Screen Track ======================== */

    private String formatScreenName(String screenName) {
        // The pattern needs exactly one %s, which receives the current service's analytic name.
        // For example, "%s Cart Page" becomes "<analyticName> Cart Page".
        return String.format(screenName, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    public void trackScreen(@NonNull String screenText, String... params) {
        // @NonNull is not enforced at runtime, so a null screen text is dropped here rather than
        // failing inside String.format.
        if (screenText == null) return;

        // The params fill the %s slots in order. For example, "%s | %s - %s" with "Fruit",
        // "Apples", "Fresh" gives "Fruit | Apples - Fresh". Extra params are ignored, but too few
        // throw MissingFormatArgumentException.
        String title = String.format(screenText, (Object[]) params);
        sendScreen(null, title);
    }

    public void trackScreen(@NonNull ServiceType serviceType, @NonNull String screenText, String... params) {
        // Same null guard as above, because the annotation alone does not stop a null screen text.
        if (screenText == null) return;
        String title = String.format(screenText, (Object[]) params);
        HashMap<String, Object> additionalInfo = new HashMap<>();
        // A null service type just leaves out the serviceType key; the screen is still sent.
        if (serviceType != null) {
            additionalInfo.put("serviceType", serviceType.getAnalyticName());
        }
        sendScreen(additionalInfo, title);
    }

    private void sendServiceScreen(@NonNull ServiceType serviceType, HashMap<String, Object> additionalInfo, @NonNull String screenText, String... params) {
        // Same guard as above. Note that this method writes serviceType into the caller's map
        // itself rather than into a copy.
        if (screenText == null) return;
        String title = String.format(screenText, (Object[]) params);

        // This goes into additionalInfo directly, so the map passed in is changed. The
        // screen-tracking callers here all pass a freshly built map.
        if (serviceType != null) {
            additionalInfo.put("serviceType", serviceType.getAnalyticName());
        }

        sendScreen(additionalInfo, title);
    }

    private void sendScreen(HashMap<String, Object> properties, String title) {
        HashMap<String, Object> trackProperties = new HashMap<>();
        // Copying keeps the caller's map free of the four title keys added below. An empty or null
        // map starts from a new empty one.
        if (properties != null && properties.size() > 0) {
            trackProperties = new HashMap<>(properties);
        }

        // These four keys are written after the copy, so they overwrite any category, label, name
        // or title the caller supplied.
        trackProperties.put("category", title);
        trackProperties.put("label", title);
        trackProperties.put("name", title);
        trackProperties.put("title", title);

        segmentAnalytics.trackScreen(title, trackProperties);
    }

    public void trackPlainScreen(String title, Map<String, Object> properties) {
        segmentAnalytics.trackScreen(title, properties);
    }

    /** {@link AnalyticsHandler#addBasicProperties(HashMap)} */
    public void trackScreenWithBasic(@NonNull String title, @Nullable HashMap<String, Object> properties) {
        // The basic properties are added to the caller's map before it is sent. The same map
        // object is then passed on.
        addBasicProperties(properties);
        segmentAnalytics.trackScreen(title, properties);
    }

    /** {@link AnalyticsHandler#addBasicProperties(HashMap)} */
    public void trackEventWithBasic(@NonNull String event, @NonNull HashMap<String, Object> properties){
        // This adds the basic properties into the caller's map before sending, so the caller's map
        // is changed.
        addBasicProperties(properties);
        segmentAnalytics.trackEvent(event, properties);
    }

    public void trackEvent(@NonNull String event, @NonNull HashMap<String, Object> properties){
        segmentAnalytics.trackEvent(event, properties);
    }

    /* ======================= SplashScreen ==================== */

    public void trackScreenSplash() {trackScreen("Splash Screen");}

    /* ======================= Maps ==================== */

    public void trackScreenMap(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Map");
    }

    /* ======================= Location ==================== */

    public void trackScreenSelectCountry() {trackScreen("Select Country");}

    public void trackScreenSelectCity(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Select City | %s");
    }

    public void trackScreenAddressNotServed(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Address Not Served");
    }

    public void trackScreenInsufficientAddress(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Insufficient Address Notification");
    }

    /* ======================= Store ==================== */

    public void trackScreenStoreDirectory(ServiceType serviceType, String countryCode, String searchKey) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // The filter key is only added for a non-empty search, so an empty search looks the same
        // as no filter.
        if (!TextUtils.isEmpty(searchKey)) {
            properties.put("filter", searchKey);
        }
        sendServiceScreen(serviceType, properties, "Store Directory");
    }

    public void trackScreenOrderDetails(String orderId, int orderFulfillmentId, ServiceType serviceType,
                                        String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Order Details");
    }

    /* ======================= Curated homepage ==================== */

    public void trackCuratedHomepage(TrackingData data) {

        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);

        // On groceries this goes through sendScreen, which sets category, label, name and title to
        // the screen name. The food-specific list keys are not sent on this path.
        if (Session.getInstance().isGroceries()) {
            properties.put("hasGlobalSearchBar", data.getHasGlobalSearchBar());
            sendScreen(properties, formatScreenName("%s Curated Homepage"));
        } else {
            // This null check only covers the non-groceries branch.
            if (data == null) return;
            properties.put("category", data.getEventCategory());
            // For this branch the label is the current service's analytic name.
            properties.put("label", Session.getInstance().getCurrentServiceType().getAnalyticName());

            properties.put("pageTitle", "Food");
            properties.put("previousView", "Splash Screen View");
            properties.put("currentView", "Curated Homepage");

            properties.put("tagList", JsonUtils.getInstance().fromJson(data.getTrackingTagListString(), TrackingData.getType()));
            properties.put("restaurantList", JsonUtils.getInstance().fromJson(data.getTrackingRestaurantListString(), TrackingData.getType()));
            properties.put("experimentDetails", null);

            segmentAnalytics.trackScreen(formatScreenName("%s Curated Homepage"), properties);
        }
    }

    /* ====================== Tracking functions ==================== */

    public void trackScreenStoreDescription() {trackScreen("Store Description");}
    public void trackScreenCategory(String category, String subCategory, String department) {
        trackScreen("%s | %s - %s", category, subCategory, department);
    }

    public void trackScreenProduct(String productName, String productId, String storeId, String categoryId, HashMap<String, String> recommendationData) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("productName", productName);
        properties.put("productId", productId);
        properties.put("storeName", storeId);
        properties.put("departmentName", categoryId);
        if (recommendationData != null) {
            // Recommendation entries are added last, so a key that matches one set above
            // overwrites it.
            for (Map.Entry<String, String> entry : recommendationData.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        sendScreen(properties, "Product Page");
    }

    public void trackScreenProductDetails(ServiceType serviceType, String countryCode, String brandId, String storeId, String productId, String categoryId, String departmentId, String recommendationOriginalProductId, Boolean isSponsored, boolean isFromRecommend) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("productId", productId);
        properties.put("categoryId", categoryId);
        properties.put("departmentId", departmentId);
        properties.put("recommendationOriginalProductId", recommendationOriginalProductId);
        // A null isSponsored is reported as false.
        properties.put("isSponsored", Boolean.TRUE.equals(isSponsored));
        properties.put("isFromRecommendation", isFromRecommend);
        sendServiceScreen(serviceType, properties, "Product Page");
    }

    public void trackScreenReplacement(String productName, String storeName, String departmentName) {
        trackScreen("Replacement - %s | %s - %s", productName, storeName, departmentName);
    }
    /* ================ checkout functions ================ */

    public void trackScreenCheckoutDeliveryDetails(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Delivery Details");
    }

    public void trackScreenCheckoutDeliveryTimeslots(ServiceType serviceType, String countryCode, String brandId, String storeId, boolean isPeakFeeShown) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("isPeakFeeShown", isPeakFeeShown);
        sendServiceScreen(serviceType, properties, "Checkout - Delivery Timeslots");
    }

    public void trackScreenCheckoutPickupTimeslots(ServiceType serviceType, String countryCode, String brandId, String storeId, boolean isPeakFeeShown) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("isPeakFeeShown", isPeakFeeShown);
        sendServiceScreen(serviceType, properties, "Checkout - Pickup Timeslots");
    }

    public void trackScreenCheckoutPayment(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Payment");
    }

    public void trackScreenCheckoutOrderComplete(ServiceType serviceType, String countryCode, @Nullable String withMembership) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // withMembership is only sent when it is given; a null leaves the key out entirely.
        if(withMembership != null) {
            properties.put("withMembership", withMembership);
        }
        sendServiceScreen(serviceType, properties, "Checkout - Order Complete");
    }

    /* ====================== Profile flow related tracking functions ================== */
    public void trackScreenMyDetails() {trackScreen("My Details");}

    public void trackScreenMyCreditCards() {trackScreen("Your Credit Cards");}

    public void trackScreenMyAddresses() {trackScreen("Your Addresses");}

    public void trackScreenYourOrders(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Your Orders");
    }

    public void trackScreenOrderDetails(ServiceType serviceType, String countryCode, String orderId, String orderFulfillmentId, String brandId, String storeId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);

        sendServiceScreen(serviceType, properties, "Order Details");
    }

    public void trackScreenContactUs(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Contact Us");
    }
    /* ====================== Login/Register related tracking functions ================== */
    public void trackScreenLogin() {trackScreen("Login");}
    public void trackScreenResetPassword() {trackScreen("Forgot Password");}
    public void trackScreenNotServedYet() {trackScreen("Not Served Yet");}
    public void trackScreenZoneOpeningAlertSubscription() {trackScreen("Zone Opening Alert Subscription");}

    /* ====================== Misc tracking functions ================== */
    public void trackScreenCart(ServiceType serviceType, String countryCode, @Nullable String withMembership) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // Same rule as the order-complete screen: the key is only present when a value is passed.
        if(withMembership != null) {
            properties.put("withMembership", withMembership);
        }
        sendServiceScreen(serviceType, properties, "Cart");
    }

    public void trackScreenProductSearch(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Product Search");
    }

    public void trackScreenChangeAddress() {trackScreen("Change Address");}

    public void trackScreenPaymentOption(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Payment Option");
    }

    public void trackScreenProductListWithData(ServiceType serviceType, HashMap<String, Object> data, String name, String department) {
        // The caller's map is used as-is, and serviceType is written into it.
        sendServiceScreen(serviceType, data, "Product List - %s | %s", name, department);
    }

    public void trackSortOptions(ServiceType serviceType, HashMap<String, Object> data, String tagName, String tagId, String minPrice) {
        // All three values are placed into the title in order: tag name, tag id, then minimum
        // price.
        sendServiceScreen(serviceType, data, "Sort Options - %s - %s | %s", tagName, tagId, minPrice);
    }

    public void trackScreenCategoryFilter(ServiceType serviceType, HashMap<String, Object> data, String tagName, String filterStatus) {
        sendServiceScreen(serviceType, data, "Category Filter - %s | %s", tagName, filterStatus);
    }
    public void trackScreenDepartmentFilter(String tagName) {trackScreen("Department Filter | %s", tagName);}
    public void trackScreenUserAccount() {trackScreen("User Account");}
    public void trackScreenReferral(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        trackScreen(serviceType, "Referral");
    }
    public void trackNewsFeed(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "News feed");
    }
    public void trackScreenHowItWorks(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "How it Works");
    }
}
