package com.dornemex.consumer.analytics;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.utils.json.JsonUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Builds analytics property maps and forwards them, mostly to segmentAnalytics. Order
 * cancellations also go to appsFlyerAnalytics, and dorteDorAnalytics is never read by the shown
 * methods. The three fields are never assigned here, so every tracking call depends on them being
 * set from outside before use; otherwise it throws a NullPointerException.
 */
public class AnalyticsHandler {

    private DorteDorAnalytics dorteDorAnalytics;

    private SegmentAnalytics segmentAnalytics;

    private AppsFlyerAnalytics appsFlyerAnalytics;

    private static final String CATEGORY = "category";
    private static final String LABEL = "label";
    private static final String REASON = "reason";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String SERVICE_TYPE = "serviceType";

    private static final String EVENT_PRODUCT_IMPRESSION = "Product Page";
    private static final String EVENT_PHONE_VERIFICATION = "Phone Verification";
    private static final String EVENT_ADDRESS_NOT_SERVED = "Address Not Served";
    private static final String EVENT_SERVICEABLE_ADDRESS = "Serviceable Address";
    private static final String EVENT_ADDRESS_UPDATE_FORM = "Address Update Form";
    private static final String EVENT_ORDER_CANCELLATION_CONFIRM = "Confirm Order Cancellation";
    private static final String EVENT_ORDER_CANCELLATION = "Order Cancellation";
    private static final String EVENT_BEE_RATING = "Bee Rating";
    private static final String EVENT_LIVE_CHAT = "Live Chat";

    public static final String LABEL_PHONE_VERIFICATION_ENTER_PHONE_NUMBER = "Enter Phone Number";
    public static final String LABEL_PHONE_VERIFICATION_SUCCESSFUL = "Successful";
    public static final String LABEL_PHONE_VERIFICATION_FAILED = "Failed";
    public static final String LABEL_PHONE_VERIFICATION_RESEND = "Resend";

    private static final String EVENT_CURATED_BANNER_CLICK = "Curated Banner Click";
    private static final String EVENT_CURATED_VIEW_ORDER_HISTORY = "View Order History";

    /**
     * Screen helpers put only the country code into the map. sendServiceScreen receives the
     * service type separately, along with the screen name.
     */
    public void trackScreenServiceSelection(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Service Selection");
    }


    public void trackScreenOrderCancellationStep1(ServiceType serviceType, String countryCode,
        String orderId, String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        sendServiceScreen(serviceType, properties, "Order Cancellation Step 1");
    }

    public void trackScreenOrderCancellationStep2(ServiceType serviceType, String countryCode,
        String orderId, String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        sendServiceScreen(serviceType, properties, "Order Cancellation Step 2");
    }

    public void trackScreenUnsuccessfulOrderCancellation(ServiceType serviceType,
        String countryCode, String orderId, String orderFulfillmentId, String reason) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put(REASON, reason);
        sendServiceScreen(serviceType, properties, "Unsuccessful Order Cancellation");
    }

    public void trackScreenLiveChat(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Chat Messenger");
    }

    /**
     * Uses sendScreen, which takes no service type, because this form is not tied to a service.
     */
    public void trackScreenAddressUpdateForm(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "Address Update - Form");
    }

    public void trackScreenGuestBrowsingEnterAddressNotification(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Guest Browsing - Enter Address Notification");
    }

    public void trackScreenCreatePhoneNumber(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Phone Verification - Enter Number");
    }

    public void trackScreenVerifyPhoneNumber(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Phone Verification - Verify Number");
    }

    /**
     * The four phone-verification events share EVENT_PHONE_VERIFICATION and differ only in the
     * label constant. serviceType must be non-null.
     */
    public void trackEnterPhoneNumber(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_ENTER_PHONE_NUMBER);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    public void trackPhoneVerificationSuccessful(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_SUCCESSFUL);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    /**
     * Only the failure event adds a "reason" property, and it is sent even when the reason is
     * null.
     */
    public void trackPhoneVerificationFailed(String category, String reason,
                                             ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_FAILED);
        properties.put(REASON, reason);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    public void trackPhoneVerificationResend(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_RESEND);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    /**
     * The impression goes through trackEventExcludingGoogleAnalytics, so this event reaches
     * Segment destinations other than Google Analytics. The ids set is stored as-is, and the same
     * set instance is placed in the map.
     */
    public void trackProductImpression(@NonNull String label, @NonNull HashSet<String> ids) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(LABEL, label);
        properties.put(CATEGORY, "Product Impression");
        properties.put("ids", ids);
        segmentAnalytics.trackEventExcludingGoogleAnalytics(EVENT_PRODUCT_IMPRESSION, properties);
    }

    /**
     * The help topic itself is used as the screen name, so each topic shows up as a separate
     * screen.
     */
    public void trackScreenHelp(ServiceType serviceType, String countryCode, String topic) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, topic);
    }

    /**
     * Search events carry the basic properties first and then the search fields. Keys written
     * later replace any key of the same name written by addBasicProperties. trackingData must be
     * non-null, because its getters are called without a check.
     */
    public void trackProductSearchFunction(String keyword, String category, int pageNumber, Integer productId, TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("keyword", keyword);
        properties.put(CATEGORY, category);
        // The key is "position" even though the value is a page number. Downstream reports read it
        // under this key.
        properties.put("position", pageNumber);
        properties.put("searchId", trackingData.getSearchId());
        // productId is boxed so that "no product" can be expressed; the key is left out entirely
        // instead of sending null.
        if (productId != null) {
            properties.put("productId", productId);
        }
        // An empty or null product list is omitted rather than sent as an empty string.
        if (!TextUtils.isEmpty(trackingData.getProductListString())) {
            properties.put("productIds", trackingData.getProductListString());
        }
        // The experiment list is stored as a JSON string and parsed back here with
        // TrackingData.getType(), so the event carries a structured value rather than the raw
        // text.
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        properties.put("isSuggested", trackingData.isSuggested());
        // The brand fields come from trackingData.getBrand(). These may overwrite keys set above
        // if the names collide.
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Search Function", properties);
    }

    /**
     * Service type and country are read from the Session singleton at call time rather than passed
     * in. Session must have a current service type, or getAnalyticName() throws a
     * NullPointerException.
     */
    public void trackCuratedBannerClick(String bannerDestination, String bannerId, int bannerPosition) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, bannerDestination);
        properties.put("value", bannerId);
        properties.put("position", bannerPosition);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent(EVENT_CURATED_BANNER_CLICK, properties);
    }

    /**
     * Unlike the other substitute events, the label here is passed through getSubstitutionLabel
     * before it is sent.
     */
    public void trackSubstituteMenuProductDetails(String substitutionLabel, String productId,
        String storeId, String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, getSubstitutionLabel(substitutionLabel));
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Menu: Product Details", properties);
    }

    /**
     * The next two methods send an identical property set and differ only in the event name.
     */
    public void trackSubstituteSuggestionChooseSubstitute(String label, String productId,
        String storeId, String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, label);
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Suggestions: Choose Substitutes", properties);
    }

    public void trackSubstituteSearch(String label, String productId, String storeId,
        String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, label);
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Suggestions: Search for Substitute", properties);
    }

    public void trackRateThisOrder(String label, String brandName, int orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, label);
        properties.put("brandName", brandName);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent("Rate This Order", properties);
    }

    /**
     * diffCategoryList is sent under the generic "value" key. Its List is placed in the map as
     * given, not copied.
     */
    public void trackBeeRating(String category, String label, int orderFulfillmentId, String brandName,
                               String beeId, int beeRating, ServiceType serviceType,
                               String countryCode, List<String> diffCategoryList) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put("brandName", brandName);
        properties.put("beeId", beeId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("rating", beeRating);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("value", diffCategoryList);

        segmentAnalytics.trackEvent(EVENT_BEE_RATING, properties);
    }

    /**
     * The next three methods share the "Order Cancellation" event and are told apart only by their
     * label ("Cancel this order", "Yes", "No"). Each passes "" as the reason.
     */
    public void trackClickCancelThisOrder(String orderId, String fulfillmentId, String brandId,
                                          String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "Cancel this order", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    public void trackCancellationDialogClickCancel(String orderId, String fulfillmentId, String brandId,
                                                   String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "Yes", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    public void trackCancellationDialogClickDismiss(String orderId, String fulfillmentId, String brandId,
                                                    String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "No", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    /**
     * Submit is the only cancellation path that carries a real reason.
     */
    public void trackConfirmOrderCancellationSubmit(String orderId, String fulfillmentId, String brandId, String storeId,
                                                    ServiceType serviceType, String countryCode, String reason) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION_CONFIRM, "Submit", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, reason);
    }

    public void trackConfirmOrderCancellationDismiss(String orderId, String fulfillmentId, String brandId, String storeId,
                                                     ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION_CONFIRM, "Dismiss", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    /**
     * Shared body for all five order-cancellation events. The same arguments go to both
     * segmentAnalytics and appsFlyerAnalytics, so a property added here should be matched in the
     * AppsFlyer call to keep the two in step.
     */
    private void sendOrderCancellationEvent(String event, String label, String orderId,
        String fulfillmentId, String brandId, String storeId, ServiceType serviceType,
        String countryCode, String reason) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, label);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", fulfillmentId);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        // The callers pass "" when there is no reason, so "reason" is added to the Segment
        // properties only when it has text. AppsFlyer still receives the raw string, empty or not.
        if (!TextUtils.isEmpty(reason)) {
            properties.put(REASON, reason);
        }
        segmentAnalytics.trackEvent(event, properties);
        // This runs after the Segment call, so if segmentAnalytics.trackEvent throws, AppsFlyer
        // never records the cancellation.
        appsFlyerAnalytics
            .trackOrderCancellation(event, orderId, fulfillmentId, brandId, storeId, serviceType,
                countryCode, reason);
    }

    public void trackLiveChat(String category, String label, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_LIVE_CHAT, properties);
    }

    /**
     * Same event as the overload above, with the order status added. "fulfillmentStatus" is
     * omitted when orderStatusLabel returns an empty or null label for the given status.
     */
    public void trackLiveChat(String category, String label, ServiceType serviceType, String countryCode,
        int status) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        String fulfillmentStatus = orderStatusLabel(status);
        if (!TextUtils.isEmpty(fulfillmentStatus)) {
            properties.put("fulfillmentStatus", fulfillmentStatus);
        }
        segmentAnalytics.trackEvent(EVENT_LIVE_CHAT, properties);
    }

    /**
     * Country selection sends the country as the label and has no countryCode key, unlike
     * trackSelectCity.
     */
    public void trackSelectOneCountry(String country) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Select Country");
        properties.put(LABEL, country);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    public void trackSelectCity(String city, String country) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Select City");
        properties.put(LABEL, city);
        properties.put(COUNTRY_CODE, country);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    /**
     * Maps the two flags onto the "servedZone" property, checking isWrongLocation first. Example:
     * isWrongLocation=true with isErrorMap=true gives "Insufficient Information", while
     * isWrongLocation=false with isErrorMap=true gives "True". The value is "True" exactly when
     * isErrorMap is set, so keep the branch order and strings as they are if existing reports
     * depend on them.
     */
    public void trackConfirmMapLocation(String serviceType, boolean isErrorMap, boolean isWrongLocation, String countryCode) {
        String insufficientInformation = "Insufficient Information";
        String servedZone;
        if (isWrongLocation) {
            servedZone = insufficientInformation;
        } else if (isErrorMap) {
            servedZone = "True";
        } else {
            servedZone = "False";
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Confirm Map Location");
        properties.put(LABEL, serviceType);
        properties.put("servedZone", servedZone);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    /**
     * The category reuses the "Address Not Served" event name, while the event sent is
     * "Serviceable Address".
     */
    public void trackAddressNotServed(boolean stayInTouch) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, EVENT_ADDRESS_NOT_SERVED);
        properties.put(LABEL, stayInTouch ? "Keep In Touch" : "Try Another Address");
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    /**
     * The name and email are sent to analytics exactly as given.
     */
    public void trackAddressUpdateFormSubmission(String label, String eventLocation,
        String name, String email, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, EVENT_ADDRESS_UPDATE_FORM);
        properties.put(LABEL, label);
        properties.put("eventLocation", eventLocation);
        properties.put("name", name);
        properties.put("email", email);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    public void trackCuratedViewOrderHistoryClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "View order history");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent(EVENT_CURATED_VIEW_ORDER_HISTORY, properties);
    }

    public void trackCuratedReviewAndRepurchaseClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Review and Repurchase");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    public void trackCuratedExpandClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Expand");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder Section", properties);
    }

    public void trackCuratedCollapseClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Collapse");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder Section", properties);
    }

    public void trackYourOrdersAddAllToCartClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Your Orders");
        properties.put(LABEL, "Add All to Cart");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    public void trackOrderDetailsAddAllToCartClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, "Add All to Cart");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    /**
     * Convenience overload that sends no event location and no order id. Both are left out of the
     * properties because they are null.
     */
    public void trackCuratedHomepageClick(String event, Brand brand) {
        trackCuratedHomepageClick(event, brand, null, null);
    }

    /**
     * The brand is optional. When it is null, "brandId", "storeId" and the label are all omitted,
     * so only the category, service type and country are sent.
     */
    public void trackCuratedHomepageClick(String event,
                                          Brand brand,
                                          String placeHolder,
                                          String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        if (brand != null) {
            properties.put("brandId", brand.getId());
            properties.put("storeId", brand.getStoreId());
            properties.put(LABEL, brand.getSlug());
        }
        // Note that the fulfillment id is sent under the "orderId" key.
        if (!TextUtils.isEmpty(orderFulfillmentId)) {
            properties.put("orderId", orderFulfillmentId);
        }
        if (!TextUtils.isEmpty(placeHolder)) {
            properties.put("eventLocation", placeHolder);
        }
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent(event, properties);
    }

    public void trackCuratedHomeDepartmentClick(String brandId, String brandSlug, String departmentId, String departmentName, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("brandId", brandId);
        properties.put("brandSlug", brandSlug);
        properties.put("departmentId", departmentId);
        properties.put("departmentName", departmentName);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent("Feature Store Selection", properties);
    }

    /**
     * addBasicProperties runs first, so the category, label, ids and session values set afterwards
     * take precedence over any basic property with the same key.
     */
    public void trackStoreClickWithTrait(String category, String brandId, String storeId,
        String storeBranchName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Store Selection");
        properties.put(LABEL, category);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        // The branch name is sent under "filter", and only when it is non-empty.
        if (!TextUtils.isEmpty(storeBranchName)) {
            properties.put("filter", storeBranchName);
        }
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent("Store Selection under Brand Trait", properties);
    }

    /**
     * Balances are sent as long in some dorteDor events and as double in others. The type reaches
     * analytics unchanged, so identical balances may be typed differently across events.
     */
    public void trackTopUp(long currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Topup Dortedor", properties);
    }

    public void trackCashOut(double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Cashout Dortedor", properties);
    }

    public void trackTransactionDetails(String label, double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        properties.put(LABEL, label);
        segmentAnalytics.trackEvent("Get Dortedor transaction details", properties);
    }

    public void trackDortedorClickAtProfileScreen(double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "User Account");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Manage Dortedor", properties);
    }

    /**
     * Unlike most events here, this one carries a service type taken from Session but no country
     * code.
     */
    public void trackNotifyMe(String brandId, String storeId,
                              String productId, String brandName, String productName) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("productName", productName);
        properties.put("productId", productId);
        properties.put("brandId", brandId);
        properties.put("brandName", brandName);
        properties.put("storeId", storeId);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        segmentAnalytics.trackEvent("Pressed Notify Me Button", properties);
    }

    public void trackConfirmTopUpWithSavedCard(long topUpAmount, long currentBalance) {
        sendTopUpConfirmationEvent(topUpAmount, currentBalance, "Credit card with a saved card");
    }

    public void trackConfirmTopUpWithNewCard(long topUpAmount, long currentBalance) {
        sendTopUpConfirmationEvent(topUpAmount, currentBalance, "Credit card with a new card");
    }

    /**
     * Both top-up confirmations share this event and differ only in the paymentMethod text.
     */
    private void sendTopUpConfirmationEvent(long topUpAmount, long currentBalance, String paymentMethod) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout Page");
        properties.put("value", topUpAmount);
        properties.put("currentBalance", currentBalance);
        properties.put("paymentMethod", paymentMethod);
        segmentAnalytics.trackEvent("Confirm Dortedor Topup Transaction", properties);
    }

    /**
     * The amount is a double here but a long in trackConfirmCashOutScreen. Both are sent under
     * "value".
     */
    public void trackConfirmCashOutAmountScreen(double cashOutAmount, long currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Cashout");
        properties.put("value", cashOutAmount);
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Confirm Dortedor Cashout Amount", properties);
    }

    public void trackConfirmCashOutScreen(long cashOutAmount, boolean isNewCashOutMethod, double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Cashout");
        properties.put("value", cashOutAmount);
        properties.put("isNewCashoutMethod", isNewCashOutMethod);
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Confirm Dortedor Cashout Transaction", properties);
    }

    /**
     * purchaseValue is reported under the "paymentAmount" key.
     */
    public void trackTopUpInsufficientDortedorBalance(long currentBalance, long purchaseValue) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout Page");
        properties.put("currentBalance", currentBalance);
        properties.put("paymentAmount", purchaseValue);
        segmentAnalytics.trackEvent("Topup insufficient dortedor value", properties);
    }

    public void trackVerifyIdentificationCard(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Cashout (ID Verification)");
        properties.put(LABEL, "Take A Photo");
        segmentAnalytics.trackEvent("Verify Identification Card", properties);
    }

    public void trackCaptureIdentificationCardScreen(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "dorteDor - Capture Identification Card");
    }

    /**
     * isFront selects the side label. The same mapping is repeated in trackConfirmPhoto and
     * trackRetakePhoto, so keep the three in step.
     */
    public void trackCapturePhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Capture Photo", properties);
    }

    public void trackConfirmPhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Confirm Photo", properties);
    }

    public void trackRetakePhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Retake Photo", properties);
    }

    public void trackTermsAndConditionsScreen(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "dorteDor - Terms And Conditions");
    }

    /**
     * isAgree=false is reported as "Cancel".
     */
    public void trackUserActionsOnTermsAndConditions(String countryCode, boolean isAgree) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Terms And Conditions");
        properties.put(LABEL, isAgree ? "Agree" : "Cancel");
        segmentAnalytics.trackEvent("Terms And Conditions", properties);
    }

}
