package com.dornemex.consumer.analytics;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.utils.json.JsonUtils;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the property maps for analytics events and screens and sends them through
 * segmentAnalytics, or hands them to a TrackManager for search events. The key names and event
 * names are the ones the events carry, so renaming a constant changes the data that gets sent.
 */
public class AnalyticsHandler {

    private static final String SCREEN_LOCATION_LABEL = "label";
    private static final String SCREEN_TITLE_PAGE_TITLE = "pageTitle";
    private static final String SCREEN_TITLE_BRAND = "brand";
    private static final String SCREEN_TITLE_BRAND_ID = "brandId";
    private static final String SCREEN_TITLE_STORE_NAME = "storeName";
    private static final String SCREEN_TITLE_STORE_ID = "storeId";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PREVIOUS_VIEW = "previousView";
    private static final String KEY_CURRENT_VIEW = "currentView";
    private static final String KEY_EXPERIMENT_DETAILS = "experimentDetails";

    private static final String KEY_CATEGORY_NAV = "Opened Category Nav";
    private static final String SCREEN_STORE_PAGE_FORMAT = "%s Store Page";

    private static final String KEY_TRACK_VIEWED_FINE_PAINT = "Viewed Fine-print";

    private static final String PREVIOUS_VIEW_CATEGORY_PAGE = "Category Page";

    private static final String PREVIOUS_VIEW_STORE_PAGE = "Store Page";
    private static final String CURRENT_VIEW_STORE_PAGE = "Store Page";

    private static final String KEY_CATEGORY_CAT_ID = "categoryId";
    private static final String KEY_CATEGORY_CAT_NAME = "categoryName";

    private static final String SCREEN_DASHBOARD = "dorteDor - Dashboard";
    private static final String SCREEN_TRANSACTIONS_HISTORY = "dorteDor - Transactions History";
    private static final String SCREEN_TRANSACTION_DETAIL = "dorteDor - Transaction Detail";
    private static final String SCREEN_CASHBACK_DASHBOARD = "dorteDor - Cashback Dashboard";
    private static final String SCREEN_CASHBACK_DETAIL = "dorteDor - Cashback Detail";
    private static final String SCREEN_DORTEDOR_MY_QR = "dorteDor - My QR";
    private static final String SCREEN_DORTEDOR_PAYMENT_QR = "dorteDor - Payment QR";
    private static final String SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT = "dorteDor - Transfer (Select Recipient)";
    private static final String SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST = "dorteDor - Transfer (Contact List)";
    private static final String SCREEN_DORTEDOR_SCAN_CAMERA = "dorteDor - Scan QR Camera";
    private static final String SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT = "dorteDor - Transfer (Enter Amt)";
    private static final String SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER = "dorteDor - Transfer (Sumoji Picker)";
    private static final String SCREEN_DORTEDOR_TRANSFER_PREVIEW = "dorteDor - Transfer (Preview)";
    private static final String SCREEN_DORTEDOR_GIFTING_ENVELOP = "dorteDor - Gifting (Select Envelope)";
    private static final String SCREEN_BEEPAT_TRANSFER_SENT = "dorteDor - Transfer (Sent)";
    private static final String SCREEN_DORTEDOR_GIFTING_SENT = "dorteDor - Gifting (Sent)";
    private static final String SCREEN_DORTEDOR_SPG_ENTER_AMOUNT = "dorteDor - SPG (Enter Amt)";
    private static final String SCREEN_DORTEDOR_SPG_RECEIPT = "dorteDor - SPG (Receipt)";
    private static final String SCREEN_DORTEDOR_TOP_UP_ADD_CARD = "dorteDor - Top Up (Add Card)";
    private static final String SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT = "dorteDor - Top Up (Amt)";
    private static final String SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL = "dorteDor - Top Up (Successful)";
    private static final String SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL = "dorteDor - Redeem Gift Card (Successful)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT = "dorteDor - Cashout";
    private static final String SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION = "dorteDor - Cashout (Select Bank)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION = "dorteDor - Cashout (ID Verification)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING = "dorteDor - Cashout (ID Verification Pending)";

    private static final String KEY_TRACK_SELECTED_STORE = "Selected Store";
    private static final String KEY_TRACK_STORE_CHANGE_POPUP = "Store Change Pop-Up";
    private static final String KEY_TRACK_CONFIRMED_STORE_CHANGE = "Confirmed Store Change";
    private static final String KEY_SCREEN_CHECKOUT_COMPLETE = "%s Checkout Complete";

    private static final String KEY_TRACK_SHARED_LINK = "Shared link";

    private static final String KEY_MEMBER_ONLY_WITH_MEMBERSHIP_FORMAT = "withMembership";
    private static final String KEY_TOTAL_DEALS_AVAILABLE = "totalDealsAvailable";


    private DorteDorAnalytics dorteDorAnalytics;
    private SegmentAnalytics segmentAnalytics;

    public enum TrackType {
        IDENTIFY,
        SCREEN,
        TRACK
    }

    public void trackSelectedStore(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        // The previous and current views are fixed strings here. They are not read from data as
        // they are in trackStorePage.
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_CATEGORY_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);
        // pageTitle is the tag name in this event, not the store name as in the other store
        // events.
        props.put(SCREEN_TITLE_PAGE_TITLE, data.getTagName());

        props.put("tagId", data.getTagId());
        props.put("tagName", data.getTagName());
        props.put("widgetIndex", data.getWidgetIndex());

        // The parsed list is put even when parsing yields null, so restaurantList is always
        // present as a key.
        props.put("restaurantList", JsonUtils.getInstance().fromJson(data.getTrackingRestaurantListString(), TrackingData.getType()));

        if (!TextUtils.isEmpty(data.getSearchId())) {
            props.put("searchId", data.getSearchId());
        }

        if (!TextUtils.isEmpty(data.getExperimentListString())) {
            Map map = JsonUtils.getInstance().fromJson(data.getExperimentListString(), TrackingData.getType());
            props.put("experimentDetails",map);
        }

        segmentAnalytics.trackEvent(KEY_TRACK_SELECTED_STORE, props);
    }


    public void trackStorePage(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(KEY_PREVIOUS_VIEW, data.getPreviousView());
        props.put(KEY_CURRENT_VIEW, data.getCurrentView());

        // The key is first set to null so it is always present. The experiment block below
        // overwrites it only when an experiment string exists, so this line must stay before that
        // block.
        props.put(KEY_EXPERIMENT_DETAILS, null);
        props.put(KEY_TOTAL_DEALS_AVAILABLE, data.getTotalDealsAvailable());

        Brand brand = data.getBrand();
        if (brand != null && brand.hasActiveMemberOnlyMembershipProgram()) {
            // The value is the brand slug, a dash, then whether the member-only status equals 0.
            // For example, slug "abc" with status 0 gives "abc-true", and any other status gives
            // "abc-false". The key is only added for brands with an active member-only program.
            String valid = String.format("%s-%s", brand.getSlug(), MembershipManager.getInstance().getMembershipStatus(brand.getId(), MembershipProgram.ProgramMode.MEMBER_ONLY) == 0);
            props.put(KEY_MEMBER_ONLY_WITH_MEMBERSHIP_FORMAT, valid);
        }

        if (!TextUtils.isEmpty(data.getSearchId())) {
            props.put("searchId", data.getSearchId());
        }

        // This runs after experimentDetails was set to null, so a non-empty experiment string
        // replaces the null entry. An empty or null string leaves the null in place.
        if (!TextUtils.isEmpty(data.getExperimentListString())) {
            Map map = JsonUtils.getInstance().fromJson(data.getExperimentListString(), TrackingData.getType());
            props.put("experimentDetails",map);
        }

        // Like checkout, this screen name is built from a %s pattern through formatScreenName.
        segmentAnalytics.trackScreen(formatScreenName(SCREEN_STORE_PAGE_FORMAT), props);
    }


    public void trackOpenedCategoryNav(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_STORE_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);

        props.put("categoryList", (JsonUtils.getInstance().fromJson(data.getCategoryListString(), TrackingData.getType())));
        props.put(KEY_EXPERIMENT_DETAILS, null);

        segmentAnalytics.trackEvent(KEY_CATEGORY_NAV, props);
    }

    public void trackSelectedInStoreCategory(TrackingData data) {

        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        // In this event the label is not taken from the brand. It is set from the category name
        // further down.
        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        // The label carries the category name, so it is the same value as categoryName.
        props.put(SCREEN_LOCATION_LABEL, data.getCategoryName());
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_STORE_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);

        props.put(KEY_CATEGORY_CAT_ID, data.getCategoryId());
        props.put(KEY_CATEGORY_CAT_NAME, data.getCategoryName());
        props.put("categoryRank", data.getCategoryRank());
        props.put(KEY_EXPERIMENT_DETAILS, null);

        segmentAnalytics.trackEvent("Selected In Store Category", props);
    }

    public void trackStoreChangePopUp(Brand brand) {
        final HashMap<String, Object> props = buildStoreProperties(brand);
        segmentAnalytics.trackEvent(KEY_TRACK_STORE_CHANGE_POPUP, props);
    }

    public void trackConfirmedStoreChange(Brand brand) {
        final HashMap<String, Object> props = buildStoreProperties(brand);
        segmentAnalytics.trackEvent(KEY_TRACK_CONFIRMED_STORE_CHANGE, props);
    }

    public void trackCheckoutComplete(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        props.put(KEY_CATEGORY, data.getEventCategory());
        // The label holds the current service cart token from the session, not a store or product
        // name.
        props.put(SCREEN_LOCATION_LABEL, Session.getInstance().getServiceCartToken());
        props.put(KEY_PREVIOUS_VIEW, "Payment Page");
        props.put(KEY_CURRENT_VIEW, "Receipt Page");
        props.put(SCREEN_TITLE_PAGE_TITLE, "Checkout");

        // The "brand" key here is a parsed list of brands rather than a single name, because one
        // checkout can cover several brands.
        props.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(), TrackingData.getType()));
        props.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(), TrackingData.getType()));
        props.put(KEY_EXPERIMENT_DETAILS, null);

        // The screen name comes from a format pattern with a %s placeholder. formatScreenName
        // fills it in, so the pattern must keep exactly one %s.
        segmentAnalytics.trackScreen(formatScreenName(KEY_SCREEN_CHECKOUT_COMPLETE), props);
    }

    public void trackSharedLink(String label, String brandSlug) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);
        props.put(KEY_CATEGORY, "Product Page");
        props.put(SCREEN_LOCATION_LABEL, label);
        props.put("brandSlug", brandSlug);
        segmentAnalytics.trackEvent(KEY_TRACK_SHARED_LINK, props);
    }

    public void sendFinePrintEvent(TrackingData trackingData) {
        // A null trackingData sends no event at all, while the other track methods would fail on a
        // null argument.
        if(trackingData == null){
            return;
        }
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);
        props.put(KEY_CATEGORY, "Product Page");
        props.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());
        // The null placeholder is never replaced in this event, so experimentDetails is always
        // sent as null here.
        props.put(KEY_EXPERIMENT_DETAILS, null);
        props.put("isRecommended", trackingData.isFromRecommendation());
        props.put("departmentId", trackingData.getDepartmentId());
        props.put("departmentName", trackingData.getDepartmentName());
        props.put("productName", trackingData.getProductDisplayTitle());
        props.put("title", trackingData.getProductDisplayTitle());

        props.put("productRank", trackingData.getProductRank());
        props.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
        props.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
        props.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());

        // Product fields are only added when a product is attached. Without one, this event has no
        // pageTitle or label.
        Product product = trackingData.getProduct();
        if(product != null) {
            props.put(SCREEN_TITLE_PAGE_TITLE, product.getTitle());
            props.put(SCREEN_LOCATION_LABEL, product.getTitle());
            props.put("productPrice", product.getPrice());
            props.put("discount", product.getDiscount());
            props.put("hasDescription", !TextUtils.isEmpty(product.getDescription()));
            props.put("isSponsored", product.isSponsored());
            props.put("productId", product.getId());
            props.put("hasImages", !TextUtils.isEmpty(product.getImageUrl()));
            props.put("maxUnitsAllowed", product.getMaxQuantity());
        }

        Brand brand = trackingData.getBrand();
        // Here storeName is the brand name, and no storeId is added, unlike the other store
        // events.
        if(brand != null) {
            props.put("brand", brand.getName());
            props.put("brandId", brand.getId());
            props.put("storeName", brand.getName());
        }

        StoreDeal deal = trackingData.getDeal();
        if(deal != null) {
            props.put("dealDescription", deal.getTag().getDescription());
            props.put("dealId", deal.getDealId());
            props.put("dealType", deal.getDealType().getTypeStr());
            props.put("minOrderValue", deal.getMinimumCartSizeValue());
            props.put("dealEndsAt", deal.getExpireEpoch());
            props.put("dealLocalTag", deal.getTag().getLocalTag());
            // This is always true whenever a deal is attached. The key is absent when there is no
            // deal.
            props.put("isDealEligible", true);
        }

        segmentAnalytics.trackEvent(KEY_TRACK_VIEWED_FINE_PAINT, props);
    }

    /**
     * The map is passed on as given, without basic properties being added.
     */
    public void trackPlainEvent(@NonNull String event, Map<String, Object> extra) {
        segmentAnalytics.trackEvent(event, extra);
    }

    /**
     * Each payment screen is reported twice: once through this class's trackScreen and once
     * through dorteDorAnalytics, with the same screen name. Both calls must keep the same string.
     */
    public void trackOpenDorteDorDashboardScreen() {
        trackScreen(SCREEN_DASHBOARD);
        dorteDorAnalytics.trackScreen(SCREEN_DASHBOARD);
    }

    public void trackOpenTransactionHistoryScreen() {
        trackScreen(SCREEN_TRANSACTIONS_HISTORY);
        dorteDorAnalytics.trackScreen(SCREEN_TRANSACTIONS_HISTORY);
    }

    public void trackOpenTransactionDetailScreen() {
        trackScreen(SCREEN_TRANSACTION_DETAIL);
        dorteDorAnalytics.trackScreen(SCREEN_TRANSACTION_DETAIL);
    }

    public void trackOpenCashbackDashboardScreen() {
        trackScreen(SCREEN_CASHBACK_DASHBOARD);
        dorteDorAnalytics.trackScreen(SCREEN_CASHBACK_DASHBOARD);
    }

    public void trackOpenCashbackDetailScreen() {
        trackScreen(SCREEN_CASHBACK_DETAIL);
        dorteDorAnalytics.trackScreen(SCREEN_CASHBACK_DETAIL);
    }

    public void trackOpenMyQRCodeScreen() {
        trackScreen(SCREEN_DORTEDOR_MY_QR);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_MY_QR);
    }

    public void trackOpenPaymentQRCodeScreen() {
        trackScreen(SCREEN_DORTEDOR_PAYMENT_QR);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_PAYMENT_QR);
    }

    public void trackOpenTransferRecipientScreen() {
        trackScreen(SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT);
    }

    public void trackOpenContactListScreen() {
        trackScreen(SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST);
    }

    public void trackOpenScannerCameraScreen() {
        trackScreen(SCREEN_DORTEDOR_SCAN_CAMERA);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SCAN_CAMERA);
    }

    public void trackOpenTransferEnterAmountScreen() {
        trackScreen(SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT);
    }

    public void trackOpenSumojiPickerScreen() {
        trackScreen(SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER);
    }

    public void trackOpenTransferPreviewScreen() {
        trackScreen(SCREEN_DORTEDOR_TRANSFER_PREVIEW);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_PREVIEW);
    }

    public void trackOpenGiftingEnvelopSelectionScreen() {
        trackScreen(SCREEN_DORTEDOR_GIFTING_ENVELOP);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_GIFTING_ENVELOP);
    }

    public void trackOpenGiftingSentSuccessfulScreen() {
        trackScreen(SCREEN_DORTEDOR_GIFTING_SENT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_GIFTING_SENT);
    }

    public void trackOpenTransferSentSuccessfulScreen() {
        trackScreen(SCREEN_BEEPAT_TRANSFER_SENT);
        dorteDorAnalytics.trackScreen(SCREEN_BEEPAT_TRANSFER_SENT);
    }

    public void trackOpenSPGEnterAmountScreen() {
        trackScreen(SCREEN_DORTEDOR_SPG_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SPG_ENTER_AMOUNT);
    }

    public void trackOpenSPGReceiptScreen() {
        trackScreen(SCREEN_DORTEDOR_SPG_RECEIPT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SPG_RECEIPT);
    }

    public void trackOpenAddNewCardScreen() {
        trackScreen(SCREEN_DORTEDOR_TOP_UP_ADD_CARD);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_ADD_CARD);
    }

    public void trackOpenEnterTopupAmountScreen() {
        trackScreen(SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT);
    }

    public void trackOpenTopUpSuccessfulScreen() {
        trackScreen(SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL);
    }

    public void trackOpenRedeemGiftCardSuccessfulScreen() {
        trackScreen(SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL);
    }

    public void trackEnterCashoutAmountScreen() {
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT);
    }

    public void trackSelectCashoutDestinationScreen() {
        trackScreen(SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION);
    }

    public void trackOpenCashoutIDVerificationScreen() {
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION);
    }

    public void trackOpenCashoutVerificationPendingScreen() {
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING);
    }

    public HashMap<String, Object> getTrackProductAddToCartMap(TrackingData trackingData) {
        HashMap<String, Object> props = new HashMap<>();
        // A null trackingData yields an empty map, not null, and no basic properties are added.
        // Callers can always put more keys into the result.
        if(trackingData == null)
            return props;
        addBasicProperties(props);

        // Only one vertical's fields are added. Groceries gets department and recommendation
        // fields, and food gets add-ons and special requests. If the session is neither, both sets
        // are left out.
        if (Session.getInstance().isGroceries()) {
            props.put("departmentId", trackingData.getDepartmentId());
            props.put("departmentName", trackingData.getDepartmentName());
            props.put("title", trackingData.getProductDisplayTitle());

            props.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
            props.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
            props.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());
            props.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());

        } else if (Session.getInstance().isFood()) {
            props.put("productAddOns", JsonUtils.getInstance().fromJson(trackingData.getTrackingProductAddOnListString(), TrackingData.getType()));
            props.put("specialRequests", trackingData.getSpecialRequests());
        }


        if (trackingData.getBrand() != null) {
            String storeName = trackingData.getBrand().getName();

            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, trackingData.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_ID, trackingData.getBrand().getStoreId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
        }

        // The label and productName come from the display title in trackingData, not from
        // product.getTitle(). The fine-print event uses product.getTitle() for its label instead.
        if (trackingData.getProduct() != null) {
            String title = trackingData.getProductDisplayTitle();

            props.put("label", title);
            // Discount is normal price minus selling price, for example 10.0 - 8.5 = 1.5. This
            // differs from sendFinePrintEvent, which sends product.getDiscount() under the same
            // key.
            props.put("discount", trackingData.getProduct().getNormalPrice() - trackingData.getProduct().getPrice());
            props.put("productPrice", trackingData.getProduct().getPrice());
            props.put("hasDescription", !TextUtils.isEmpty(trackingData.getProduct().getDescription()));
            props.put("hasImages", !TextUtils.isEmpty(trackingData.getProduct().getImageUrl()));
            props.put("isSponsored", trackingData.getProduct().isSponsored());

            props.put("productId", trackingData.getProduct().getId());
            props.put("productName", title);

            props.put("maxUnitsAllowed", trackingData.getProduct().getMaxQuantity());
        }

        // These keys are written after the brand and product blocks. They are always present, even
        // when the getters return null, because HashMap accepts null values.
        props.put(KEY_CATEGORY, trackingData.getEventCategory());
        props.put(KEY_CURRENT_VIEW, trackingData.getCurrentView());
        props.put(KEY_PREVIOUS_VIEW, trackingData.getPreviousView());
        props.put("isRecommended", trackingData.isFromRecommendation());
        props.put("isSuggested", trackingData.isSuggested());
        props.put("productRank", trackingData.getProductRank());
        props.put(KEY_CATEGORY_CAT_ID, trackingData.getCategoryId());
        props.put(KEY_CATEGORY_CAT_NAME, trackingData.getCategoryName());

        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            props.put("searchId", trackingData.getSearchId());
        }

        // Here experimentDetails is only put when the string is non-empty. Unlike the store
        // events, the key is absent otherwise rather than null.
        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            props.put(KEY_EXPERIMENT_DETAILS,   JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }

        if (!TextUtils.isEmpty(trackingData.getRecommenderName())) {
            props.put("recommenderName", trackingData.getRecommenderName());
        }
        return props;
    }

    /**
     * These are the shared properties for the store-change events. The category is fixed to "Store
     * Page", the views are fixed to category page then store page, and experimentDetails is always
     * null. A null brand leaves out all brand and store keys.
     */
    private HashMap<String, Object> buildStoreProperties(Brand brand) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (brand != null) {
            String brandName = brand.getName();
            props.put(SCREEN_LOCATION_LABEL, brandName);
            props.put(SCREEN_TITLE_PAGE_TITLE, brandName);
            props.put(SCREEN_TITLE_BRAND, brandName);
            props.put(SCREEN_TITLE_BRAND_ID, brand.getId());
            props.put(SCREEN_TITLE_STORE_NAME, brandName);
            props.put(SCREEN_TITLE_STORE_ID, brand.getStoreId());
        }

        props.put(KEY_CATEGORY, "Store Page");
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_CATEGORY_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);
        props.put(KEY_EXPERIMENT_DETAILS, null);
        return props;
    }

    /**
     * This records cart totals before a change. The amount depends on whether the session user is
     * a member, so it has to be taken before the cart is modified.
     */
    public static void addPreviousUnitsAndPreviousCartAmount(HashMap<String, Object> props , @NonNull CartData cartData) {
        props.put("previousUnits", cartData.getTotalItemsQuantity());
        props.put("previousCartAmount", cartData.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    /**
     * This is the counterpart of the method above, taken after the change. It is read with the
     * same membership flag so the before and after amounts can be compared.
     */
    public static void addUpdatedUnitsAndUpdateCartAmount(HashMap<String, Object> props , @NonNull CartData cartData) {
        props.put("updatedUnits", cartData.getTotalItemsQuantity());
        props.put("updatedCartAmount", cartData.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    /**
     * Returns null when either argument is null, so callers must check for it. The cartItem
     * argument is only used in that check.
     */
    public static TrackingData getTrackProductRemovedFromCartData(BrandCartData brandCart, CartItem cartItem) {
        if (brandCart == null || cartItem == null) {
            return null;
        }

        // The previous units and amount come from the brand cart as it stands when this is called.
        // For that reason it is built before the item is removed.
        final TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Checkout Page")
                .setPreviousView("Store Page")
                .setCurrentView("Checkout Page")
                .setTrackingBrand(new TrackingData.TrackingBrand(brandCart))
                .setDeliveryCharges(brandCart.getDeliveryCharge())
                .setConciergeCharges(brandCart.getConciergeFee())
                .setPreviousUnits(brandCart.getItemsCount())
                .setPreviousCartAmount(brandCart.getTotalPrice())
                .build();
        return trackingData;
    }

    //START - Search Track
    public void trackSuggestionDropdownShowed(TrackManager trackManager,
                                              TrackingData.TrackingGlobalSearchSuggestion globalSearchSuggestions,
                                              boolean isGlobal,
                                              String storeId){
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putGlobalSearchSuggestions(globalSearchSuggestions);
        properties.putIsGlobal(isGlobal);
        // The storeId is only sent for in-store searches. Global searches leave it out.
        if(!isGlobal) {
            properties.putStoreId(storeId);
        }
        trackManager.submitTrack(TrackType.TRACK, "Suggestion Dropdown Showed", properties);
    }

    public void trackSelectedSuggestion(TrackManager trackManager,
                                        String brandSlug,
                                        String storeId,
                                        int suggestionIndex,
                                        String sugegstionKeyword,
                                        String searchSource,
                                        boolean isGlobal){
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putLabel(brandSlug);
        if(!isGlobal) {
            properties.putStoreId(storeId);
        }
        properties.putSuggestions(suggestionIndex, sugegstionKeyword, searchSource);
        properties.putIsGlobal(isGlobal);
        trackManager.submitTrack(TrackType.TRACK, "Selected Suggestion", properties);
    }

    public void trackSearchDropdownShowed(TrackManager trackManager,
                                          TrackingData.TrackingGlobalSearchSuggestion globalSearchSuggestions,
                                          List<TrackingData.TrackingGlobalSearchProductCarousel> globalSearchProductCarousels,
                                          String storeId,
                                          String keyword,
                                          List<Integer> productIdList,
                                          List<Integer> storeIds,
                                          boolean isGlobal){
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(keyword);
        data.putGlobalSearchSuggestions(globalSearchSuggestions);
        // In-store searches carry the store id and product carousel, while global searches carry
        // the list of store ids instead. The two never appear together.
        if(!isGlobal) {
            data.putStoreId(storeId);
            data.putProductCarousel(globalSearchProductCarousels);
        }else{
            data.putStoreIds(storeIds);
        }
        data.putKeyword(keyword);
        data.putProdcutIdList(productIdList);
        data.putIsGlobal(isGlobal);

        trackManager.submitTrack(TrackType.TRACK, "Search Dropdown Showed", data);
    }

    public void trackSearchFunction(TrackManager trackManager,
                                    String keyword,
                                    String storeId,
                                    List<TrackingData.TrackingGlobalSearchProductCarousel> globalSearchProductCarousels,
                                    List<Integer> globalSearchProductIds,
                                    List<Integer> globalSearchStoreIds,
                                    String searchAction,
                                    String actionDetail,
                                    int index,
                                    boolean isGlobal,
                                    String searchId,
                                    Map<String,Object> experimentMap){
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putLabel(keyword);
        if(!isGlobal) {
            // Experiment details are only sent for in-store searches, wrapped as a one-element
            // list. A null experimentMap still gives a list of size 1.
            properties.putExperimentDetails(Collections.singletonList(experimentMap));
            properties.putStoreId(storeId);
            properties.putProductCarousel(globalSearchProductCarousels);
        }
        else
            properties.putStoreIds(globalSearchStoreIds);
        properties.putKeyword(keyword);
        properties.putProdcutIdList(globalSearchProductIds);
        properties.putSearchId(searchId);
        // The search action, its detail and the index are sent together as one group.
        properties.putActions(searchAction, actionDetail, index);
        properties.putIsGlobal(isGlobal);
        trackManager.submitTrack(TrackType.TRACK, "Search Function", properties);
    }

    public void trackGroceriesTypedCharacter(String character,
                                             TrackManager trackManager,
                                             boolean isGlobal,
                                             @Nullable String storeId){
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        // The typed character is sent as both the label and the keyword.
        data.putLabel(character);
        data.putKeyword(character);
        // The storeId is put only when non-null, so a global search with no store simply has no
        // key. This decides by null rather than by isGlobal, unlike the other search events.
        if(storeId!=null)
            data.put("storeId", storeId);
        data.put("isGlobal",isGlobal);
        trackManager.submitTrack(TrackType.TRACK,"Typed Character",data);
    }



    //END - Search Track
}
