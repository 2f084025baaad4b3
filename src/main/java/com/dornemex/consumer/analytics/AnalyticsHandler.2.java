package com.dornemex.consumer.analytics;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.json.JsonUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AnalyticsHandler {
    private DorteDorAnalytics dorteDorAnalytics;
    private SegmentAnalytics segmentAnalytics;
    private AppsFlyerAnalytics appsFlyerAnalytics;

    // region Checkout Page
    public void trackSelectedPaymentOption(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", trackingData.getSelectedPaymentMethod());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        // The product and brand lists are kept as JSON strings in TrackingData and parsed back
        // into objects here, so the event carries structured data rather than raw text.
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("defaultPaymentMethod", trackingData.getDefaultPaymentMethod());
        properties.put("selectedPaymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        // experimentDetails is always sent as an explicit null key in checkout events.
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Checkout Page - Selected Payment Method", properties);
    }
    // endregion

    // region Placed order
    private void trackPlacedOrderEvent(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("paymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("deliveryAddress", trackingData.getSelectedAddress());
        properties.put("deliveryTimeslot", JsonUtils.getInstance().fromJson(trackingData.getDeliveryTimeslot(), TrackingData.getType()));
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("promoCode", trackingData.getPromotionCode());
        properties.put("promoCodeValue", trackingData.getPromotionCodeValue());
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Placed Order", properties);
    }

    /**
     * A null cart sends nothing. Otherwise the tracking data is built from the cart and the
     * current session, then sent as "Placed Order".
     */
    public void trackPlacedOrder(CartData cartData) {
        if (cartData == null) {
            return;
        }

        Session session = Session.getInstance();
        Coupon coupon = cartData.getCoupon();

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Checkout Page");
        trackingData.setPreviousView("Cart Page");
        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        // The grand total depends on whether the session user is a member, so the same cart can
        // report different order amounts.
        trackingData.setOrderAmount(cartData.getGrandTotal(session.isDornemexMember()));
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        trackingData.setCurrency(cartData.getCurrency());
        trackingData.setSelectedPaymentMethod(session.getCurrentPaymentMethod());
        // An address that fails validation is reported as an empty string rather than null.
        String selectedAddress = AddressUtils.isValid(session.getCurrentAddress()) ? session.getCurrentAddress().getAddressString() : "";
        trackingData.setSelectedAddress(selectedAddress);
        trackingData.setSelectedPaymentMethod(session.getCurrentPaymentMethod());
        trackingData.setPromotionCode(coupon != null ? coupon.getName() : "");
        // The discount is 0 when there is no coupon, or when the coupon has no order attached.
        trackingData.setPromotionCodeValue(coupon != null && coupon.getOrder() != null ? coupon.getOrder().getDiscountAmount() : 0.0f);
        addDeliveryTimeslots(trackingData, cartData, session);
        trackPlacedOrderEvent(trackingData);
    }

    /**
     * Adds one time slot per brand cart. For food orders whose first brand cart is ASAP, it adds
     * only a single slot for that first store. A cart with no first brand cart leaves the tracking
     * data's time slot unset.
     */
    private void addDeliveryTimeslots(TrackingData trackingData, CartData cartData, Session session) {
        List<TrackingData.DeliveryTimeSlot> timeSlots = new ArrayList<>();
        if (cartData.getFirstBrandCart() == null) {
            return;
        }
        // ASAP food orders carry a single slot for the first store
        if (session.isFood() && DeliveryOption.isASAP(cartData.getFirstBrandCart().getDeliveryType())) {
            String storeId = cartData.getFirstBrandCart() != null ? cartData.getFirstBrandCart().getStoreId() : "";
            TrackingData.DeliveryTimeSlot slot = new TrackingData.DeliveryTimeSlot(storeId, cartData.getFirstBrandCart().getDeliveryType());
            timeSlots.add(slot);
        } else {
            // Every brand cart gets its own slot, so multi-store orders report one entry per
            // store.
            for (BrandCartData brandCart : cartData.getBrandCarts().values()) {
                TrackingData.DeliveryTimeSlot timeSlot = new TrackingData.DeliveryTimeSlot(brandCart);
                timeSlots.add(timeSlot);
            }
        }
        trackingData.setDeliveryTimeslot(timeSlots);
    }
    // endregion

    // region ReplacementTracking
    public void trackReplacementFromProductDetails(String productCode, String replaceProductCode) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Replacement");
        eventProperties.put("label", replaceProductCode);
        eventProperties.put("productId", productCode);
        segmentAnalytics.trackEvent("Replacement Intention: Product Details", eventProperties);
    }

    /**
     * The label holds the brand name, not a product code.
     */
    public void trackReplacementAdded(String productCode, String replacementProductId, String brandName) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Replacement");
        eventProperties.put("label", brandName);
        eventProperties.put("productId", productCode);
        eventProperties.put("replacementId", replacementProductId);
        segmentAnalytics.trackEvent("Replacement: Added", eventProperties);
    }
    // endregion

    // region Reorder
    public void trackReorderClick(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Click");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Click", eventProperties);
    }

    public void trackReorderSuccess(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Success");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Success", eventProperties);
    }

    public void trackReorderDifferentAddress(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Different Address");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Different Address", eventProperties);
    }

    public void trackReorderByItemClick(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Click");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Click", eventProperties);
    }

    public void trackReorderByItemSuccess(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Success");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Success", eventProperties);
    }

    public void trackReorderByItemDifferentAddress(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Different Address");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Different Address", eventProperties);
    }
    // endregion

    // region login / signup / forgot password
    public void trackLogin(UserDetails userDetails) {
        // A null user sends no login event.
        if (userDetails == null) {
            return;
        }
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Login");
        eventProperties.put("label", "Login");
        segmentAnalytics.trackEvent("Login", eventProperties);
    }

    public void trackLogout() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Logout");
        eventProperties.put("label", "Logout");
        segmentAnalytics.trackEvent("Logout", eventProperties);
    }

    public void trackSignUp(UserDetails userDetails) {
        // A null user sends neither the Segment nor the AppsFlyer sign-up event.
        if (userDetails == null) {
            return;
        }
        String userId = userDetails.getId();
        String email = userDetails.getEmail();
        String lastName = userDetails.getSurname();
        String firstName = userDetails.getGivenName();
        HashMap<String, Object> segmentEventProperties = new HashMap<>();
        segmentEventProperties.put("category", "Register");
        segmentEventProperties.put("label", "Register");
        segmentAnalytics.trackEvent("Register", segmentEventProperties);
        // AppsFlyer also gets the user's id, email and names, along with the current service
        // type's analytic name. Segment gets only the category and label.
        appsFlyerAnalytics.trackSignUp(userId, email, lastName, firstName, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    public void trackForgotPasswordSuccess() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Forgot Password");
        eventProperties.put("label", "Forgot Password: Success");
        segmentAnalytics.trackEvent("Forgot Password: Success", eventProperties);
    }
    // endregion

    // region Referral Tracking
    public void trackReferralClick() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share referral");
        segmentAnalytics.trackEvent("Referral: Share referral", eventProperties);
    }

    public void trackReferralCopyLink() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Copy link");
        segmentAnalytics.trackEvent("Referral: Copy link", eventProperties);
    }

    public void trackReferralFacebook() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share on Facebook");
        segmentAnalytics.trackEvent("Referral: Share on Facebook", eventProperties);
    }

    public void trackReferralTwitter() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share on Twitter");
        segmentAnalytics.trackEvent("Referral: Share on Twitter", eventProperties);
    }

    public void trackReferralMessage() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share with Message");
        segmentAnalytics.trackEvent("Referral: Share with Message", eventProperties);
    }

    public void trackReferralEmail() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share with Email");
        segmentAnalytics.trackEvent("Referral: Share with Email", eventProperties);
    }
    // endregion

    // region Product viewed
    public void trackProductViewed(@NonNull Product product) {
        // This product-only overload reports only to AppsFlyer. The TrackingData overload below
        // reports only to Segment.
        appsFlyerAnalytics.trackProductViewed(product, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    /**
     * Grocery-only fields are added only when the session is in groceries. Brand and product
     * fields are added only when present, so the event's keys vary by context.
     */
    public void trackProductViewed(TrackingData trackingData, StoreDeal storeDeal) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        if (Session.getInstance().isGroceries()) {
            properties.put("departmentId", trackingData.getDepartmentId());
            properties.put("departmentName", trackingData.getDepartmentName());
            properties.put("title", trackingData.getProductDisplayTitle());
            properties.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
            properties.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
            properties.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());
            properties.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());
        }
        if (trackingData.getBrand() != null) {
            String brandName = trackingData.getBrand().getName();
            properties.put("brand", brandName);
            properties.put("storeName", brandName);
            properties.put("brandId", trackingData.getBrand().getId());
            properties.put("storeId", trackingData.getBrand().getStoreId());
        }
        if (trackingData.getProduct() != null) {
            String productName = trackingData.getProductDisplayTitle();
            properties.put("label", productName);
            properties.put("pageTitle", productName);
            properties.put("productPrice", trackingData.getProduct().getPrice());
            // The discount is the normal price minus the current price. For example, 5.00 - 4.00
            // gives 1.00.
            properties.put("discount", (trackingData.getProduct().getNormalPrice() - trackingData.getProduct().getPrice()));
            properties.put("hasDescription", !TextUtils.isEmpty(trackingData.getProduct().getDescription()));
            properties.put("hasImages", !TextUtils.isEmpty(trackingData.getProduct().getImageUrl()));
            properties.put("isSponsored", trackingData.getProduct().isSponsored());
            properties.put("productId", trackingData.getProduct().getId());
            properties.put("productName", productName);
            properties.put("productRank", trackingData.getProductRank());
            properties.put("maxUnitsAllowed", trackingData.getProduct().getMaxQuantity());
        }
        properties.put("category", trackingData.getEventCategory());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("isRecommended", trackingData.isFromRecommendation());
        properties.put("categoryId", trackingData.getCategoryId());
        properties.put("categoryName", trackingData.getCategoryName());
        properties.put("previousUnits", trackingData.getPreviousUnits());
        // updatedUnits and updatedCartAmount are filled from the previous values, so a
        // viewed-product event reports them as unchanged.
        properties.put("updatedUnits", trackingData.getPreviousUnits());
        properties.put("previousCartAmount", trackingData.getPreviousCartAmount());
        properties.put("updatedCartAmount", trackingData.getPreviousCartAmount());
        // searchId, experimentDetails and recommenderName are left out entirely when empty, rather
        // than sent as blank.
        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            properties.put("searchId", trackingData.getSearchId());
        }
        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }
        if (!TextUtils.isEmpty(trackingData.getRecommenderName())) {
            properties.put("recommenderName", trackingData.getRecommenderName());
        }
        properties.put("isSuggested", trackingData.isSuggested());
        // Any non-null deal is reported with isDealEligible set to true. Its tag and deal type are
        // dereferenced without null checks.
        if (storeDeal != null) {
            properties.put("dealDescription", storeDeal.getTag().getDescription());
            properties.put("dealType", storeDeal.getDealType().getTypeStr());
            properties.put("dealId", storeDeal.getDealId());
            properties.put("minOrderValue", storeDeal.getMinimumCartSizeValue());
            properties.put("dealEndsAt", storeDeal.getExpireEpoch());
            properties.put("dealLocalTag", storeDeal.getTag().getLocalTag());
            properties.put("isDealEligible", true);
        }
        segmentAnalytics.trackEvent("Viewed Product", properties);
    }
    // endregion

    // region Purchase
    public void trackPurchase(@NonNull String orderId, @NonNull String orderGUID, double shippingAmount,
                              String total, double revenue, double discountSum, String paymentMethod, CartData cartData,
                              Boolean isFirstPurchase, ServiceType serviceType, String countryCode) {
        String promocodeString = "";
        String couponID = "";
        ArrayList<String> orderTags = new ArrayList<>();
        
        HashMap<String, Object> checkoutMap = new HashMap<>();
        checkoutMap.put("category", "Checkout");
        checkoutMap.put("orderId", orderId);
        // "Checkout: Complete" carries only the order id and is sent before "Checkout: Completed",
        // which carries the full order details. Both events are always emitted, in that order.
        segmentAnalytics.trackEvent("Checkout: Complete", checkoutMap);

        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("orderId", orderId);
        eventProperties.put("orderGUID", orderGUID);
        // Revenue is formatted with Locale.US so the decimal separator is always a dot, whatever
        // the device locale. For example, 12.5 becomes "12.50".
        eventProperties.put("revenue", String.format(Locale.US, "%.2f", cartData.getTotalPrice()));
        eventProperties.put("discount", cartData.getDiscount());
        eventProperties.put("currency", cartData.getCurrency());
        // Boolean.TRUE.equals maps a null isFirstPurchase to false instead of throwing on
        // unboxing.
        eventProperties.put("firstPurchase", Boolean.TRUE.equals(isFirstPurchase));
        final List<Map<String, Object>> skuList = new ArrayList<>();
        HashMap<String, BrandCartData> brandCartDataHashMap = cartData.getBrandCarts();

        if (cartData.getCoupon() != null) {
            promocodeString = cartData.getCoupon().getName();
            couponID = String.valueOf(cartData.getCoupon().getId());
            eventProperties.put("promocode", promocodeString);
        }

        List<String> productIds = new ArrayList<>();
        final List<String> brandIds = new ArrayList<>();
        final List<String> storeIds = new ArrayList<>();

        // The cart's brand map is iterated without a null check. A cart with no brand map fails
        // here, even though the AppsFlyer block below checks for null.
        for (BrandCartData brandCartData : brandCartDataHashMap.values()) {
            brandIds.add(brandCartData.getId());
            storeIds.add(brandCartData.getStoreId());

            HashMap<String, CartItem> cartItemHashMap = brandCartData.getItems();
            // A brand cart with no item map still adds its brand and store ids, but contributes no
            // products or SKU entries.
            if (cartItemHashMap != null) {
                for (CartItem cartItem : cartItemHashMap.values()) {
                    productIds.add(cartItem.getProductId());

                    Map<String, Object> params = new HashMap<>();
                    params.put("af_price", cartItem.getAmount());
                    params.put("af_content_id", cartItem.getProductId());
                    params.put("af_quantity", cartItem.getQuantity());
                    skuList.add(params);
                }
            }
            // This check and the one below run on every pass of the brand loop, so the joined
            // values are rewritten each time. The last pass leaves every brand and store id
            // collected so far.
            if (brandIds.isEmpty() == false) {
                eventProperties.put("brandId", Joiner.on(",").join(brandIds));
            }

            if (storeIds.isEmpty() == false) {
                eventProperties.put("storeId", Joiner.on(",").join(storeIds));
            }
        }

        if (productIds.isEmpty() == false) {
            eventProperties.put("products", Joiner.on(",").join(productIds));
        }

        eventProperties.put("serviceType", serviceType.getAnalyticName());
        eventProperties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Checkout: Completed", eventProperties);

        // Float.valueOf throws NumberFormatException if total is not numeric. That happens after
        // both Segment events are sent, so AppsFlyer and Branch then get nothing.
        final float orderTotal = Float.valueOf(total);
        final String currency = cartData.getCurrency();

        List<HashMap<String, String>> stores = new ArrayList<>();

        HashMap<String, BrandCartData> cartDataBrandCart = cartData.getBrandCarts();
        if (cartDataBrandCart != null) {
            for (String key : cartDataBrandCart.keySet()) {
                final BrandCartData brandCart = cartDataBrandCart.get(key);
                // Each AppsFlyer store entry is a HashMap subclass initialised with an instance
                // block. The brand id and brand name are sent here, while Segment gets getId and
                // getStoreId above.
                stores.add(new HashMap<String, String>() {{    //appsflyer
                    put("store_id", brandCart.getBrandId());
                    put("store_name", brandCart.getBrandName());
                }});
            }
        }

        appsFlyerAnalytics.trackPurchase(orderId, orderTotal, currency, paymentMethod,
                couponID, promocodeString, stores, orderTags, skuList, serviceType.getAnalyticName());
        
        trackBranchPurchase(cartData, orderId, currency, shippingAmount, revenue, discountSum, total, orderGUID);
    }

    /**
     * Sends a Branch PURCHASE event. shippingMode lists each store's shipping mode in the brand
     * map's iteration order.
     */
    private void trackBranchPurchase(CartData cartData, String orderId, String currency, double shippingAmount,
                                     double revenue, double discountSum, String total, String orderGUID) {

        StringBuilder strBuilder = new StringBuilder();
        int counter = 0;
        for (BrandCartData brandCartData : cartData.getBrandCarts().values()) {
            // Entries are joined as "storeId: mode title" and separated by ", ". The counter check
            // leaves no separator after the last entry, so two carts give "s1: A, s2: B".
            strBuilder.append(brandCartData.getStoreId() + ": " + brandCartData.getShippingMode().getModeTitle());
            counter++;
            if (counter < cartData.getBrandCarts().size()) {
                strBuilder.append(", ");
            }
        }

        // The currency code is upper-cased before the lookup so that a lower-case code from the
        // cart still matches a CurrencyType value.
        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
        event.setTransactionID(orderId)
                .setCoupon(cartData.getPromoCode())
                .setCurrency(CurrencyType.getValue(currency.toUpperCase()))
                .setShipping(shippingAmount)
                .setRevenue(revenue)
                .addCustomDataProperty("serviceType", Session.getInstance().getCurrentServiceType().getAnalyticName())
                .addCustomDataProperty("shippingMode", strBuilder.toString())
                .addCustomDataProperty("discountSum", String.valueOf(discountSum))
                .addCustomDataProperty("totalAmount", total)
                .addCustomDataProperty("orderGUID", orderGUID)
                .logEvent(ApplicationEx.getInstance().getApplicationContext());
    }

    // endregion

    // region checkout failed

    public void trackCheckoutFailed(CartData cartData, final Session session, Throwable error, int errorCode) {
        // Zero means the caller had no code, so one is derived from the throwable instead. A
        // non-zero code passed in is kept as is.
        if (errorCode == 0) {
            errorCode = NetworkUtils.getNetworkResponseErrorCode(error);
        }
        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Checkout Page");
        trackingData.setPreviousView("Payment Page");
        trackingData.setErrorCode(String.valueOf(errorCode));
        trackingData.setErrorMessage((error != null) ? error.getMessage() : "");
        // cartData is dereferenced without a null check, unlike in trackPlacedOrder. Callers must
        // pass a non-null cart.
        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        // A null session is counted as a non-member when computing the grand total, and it gives
        // an empty payment method below.
        trackingData.setOrderAmount(cartData.getGrandTotal(session != null && session.isDornemexMember()));
        trackingData.setCurrency(cartData.getCurrency());
        String paymentMethod = session != null ? session.getCurrentPaymentMethod() : "";
        trackingData.setSelectedPaymentMethod(paymentMethod);
        trackCheckoutFailedEvent(trackingData);
    }

    private void trackCheckoutFailedEvent(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        // The label is the session's service cart token, not anything from trackingData, so it
        // reflects the session at the time of sending.
        properties.put("label", Session.getInstance().getServiceCartToken());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("errorCode", trackingData.getErrorCode());
        properties.put("errorMessage", trackingData.getErrorMessage());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("currency", trackingData.getCurrency());
        properties.put("paymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Checkout Failed", properties);
    }
    // endregion
}
