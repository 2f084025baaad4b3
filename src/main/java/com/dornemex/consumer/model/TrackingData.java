/*
 * Carries one large, flat record of event attributes: views, cart units and amounts, promotion
 * results, checkout and order details, and search and suggestion data. Callers fill it through
 * TrackingDataBuilder and can change it later with setters. List-shaped attributes are not kept as
 * lists. The setters project them through the small nested classes, which take ids, names, prices
 * and quantities out of cart, brand, category and tag models, then flatten them to JSON strings
 * with JsonUtils, storing "" for an empty list. The record crosses Android component boundaries as
 * a Parcel, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.dornemex.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object stays mutable after construction. The builder sets the starting values, and the
 * public setters below can overwrite most of them. Cloneable is implemented through Object.clone,
 * so a copy shares its referenced objects with the source.
 */
public class TrackingData implements Parcelable, Cloneable {

    private static final String TAG = "TrackingData";
    /**
     * Brand and product are held as full model objects and written with writeParcelable. The list
     * attributes further down are stored as JSON strings instead.
     */
    private Brand brand;
    private Product product;
    private String departmentName;
    private String departmentId;
    private String categoryId;
    private boolean refresh;
    /**
     * Written with writeSerializable and cast back on read, so the Source type must stay
     * Serializable for the parcel round trip to work.
     */
    private BaseLinkHandler.Source source;
    private boolean isFromProductSearch;
    private String searchId;
    private String experimentListString;
    private String previousView;
    private String currentView;
    private String categoryName;
    /**
     * Int and float attributes left unset on the builder stay 0 or 0.0f. A zero here can therefore
     * mean either "not given" or a real zero, and readers cannot tell the two apart.
     */
    private int productRank;
    /**
     * These four fields form a before-and-after pair for a cart change. For example, a change from
     * 2 units costing 10.0 to 3 units costing 15.0 is stored as 2, 10.0f, 3 and 15.0f. Nothing
     * here checks that the two sides are consistent.
     */
    private int previousUnits;
    private float previousCartAmount;
    private int updatedUnits;
    private float updatedCartAmount;
    private String eventCategory;
    private boolean isFromRecommendation;
    private int previousViewedProductId;
    private String previousViewedProductName;
    /**
     * Unlike the list-valued fields below, the two recommendation lists are plain strings. They
     * are kept exactly as the caller passes them, with no JSON step in this class.
     */
    private String previousRecommendationProductList;
    private String currentRecommendationProductList;
    /**
     * Holds the JSON text made by the builder's generic setProductListString, or "" when that list
     * was empty. It stays null if the value was never set.
     */
    private String productListString;
    private String brandListString;
    private float deliveryCharges;
    private float conciergeCharges;
    private boolean isFromCartRecommendation;
    /**
     * Compact brand and product projections (ids, store name, price, quantity). They are parcelled
     * as their own Parcelable types, not as JSON.
     */
    private TrackingBrand trackingBrand;
    private TrackingProduct trackingProduct;
    private String promotionCode;
    private boolean isSuccessfullyApplied;
    private String errorMessage;
    private float promotionCodeValue;
    private String errorCode;
    private String defaultAddress;
    private String selectedAddress;
    private String defaultPaymentMethod;
    private String selectedPaymentMethod;
    private String currency;
    /**
     * JSON array of TrackingCheckoutProduct entries, or "" for an empty list. The setter takes the
     * list, but the getter returns only the text, so the objects cannot be read back from here.
     */
    private String checkoutProducts;
    private String orderFrequency;
    private String hashedEmail;
    /**
     * Money amounts are floats, so decimal values such as 0.1 are stored approximately. Sums made
     * from them can drift in the last digits.
     */
    private float shipping;
    private float tax;
    private int totalFulfillment;
    private float orderAmount;
    private String orderNumber;
    private String orderId;
    private String orderGuid;
    private String earliestAvailableTimeslot;
    private String selectedTimeslot;
    /**
     * Set either from a DeliveryTimeSlot list, which is turned into JSON, or directly from a
     * string. Readers of the getter therefore see whatever text the last setter produced.
     */
    private String deliveryTimeslot;
    private int categoryRank;
    private int tagId;
    private String tagName;
    private String categoryListString;
    private String recommenderName;
    private String collectionName;
    private String collectionType;
    private String widgetName;
    private int widgetId;
    private int widgetIndex;
    private int collectionSize;
    private String scrollDirection;
    private boolean isVertical;
    private String specialRequests;
    private String addressType;
    /**
     * Both fields hold JSON built from TrackingTag and TrackingRestaurant projections, with ""
     * standing for an empty input list.
     */
    private String trackingTagListString;
    private String trackingRestaurantListString;
    private String pageTitle;
    private int restaurantId;
    private String actionType;
    private String actionValue;
    private int actionPosition;
    /**
     * JSON of TrackingProductAddOn entries, each with its nested selections. It is "" when the
     * given list was null or empty.
     */
    private String trackingProductAddOnListString;
    private float minOrderCharges;
    private boolean isFromSearch;
    /**
     * Filled by the builder's setSuggestionList, which serializes a TrackingSuggestionList.
     * TrackingData itself has no setter for this field, so after build it changes only through the
     * Parcel constructor.
     */
    private String trackingSuggestionString;
    private int suggestionRank;
    private String suggestionType;
    private String suggestionValue;
    private boolean isSuggested;
    private int totalDealsAvailable;
    private int storeRank;
    /**
     * Kept as the model object in memory, but carried through the parcel as JSON text and rebuilt
     * on read.
     */
    private StoreDeal deal;
    private boolean hasGlobalSearchBar;

    /**
     * Copies each builder field as is, so builder defaults (null, 0, false) carry over. Object
     * fields such as brand, product, trackingBrand and deal point to the same instances the
     * builder held, so changes made to those objects after build show in both places.
     */
    public TrackingData(TrackingDataBuilder builder) {
        brand = builder.brand;
        product = builder.product;
        departmentName = builder.departmentName;
        departmentId = builder.departmentId;
        categoryId = builder.categoryId;
        refresh = builder.refresh;
        source = builder.source;
        isFromProductSearch = builder.isFromProductSearch;
        searchId = builder.searchId;
        experimentListString = builder.experimentListString;
        previousView = builder.previousView;
        currentView = builder.currentView;
        categoryName = builder.categoryName;
        productRank = builder.productRank;
        previousUnits = builder.previousUnits;
        previousCartAmount = builder.previousCartAmount;
        updatedUnits = builder.updatedUnits;
        updatedCartAmount = builder.updatedCartAmount;
        eventCategory = builder.eventCategory;
        isFromRecommendation = builder.isFromRecommendation;
        previousViewedProductId = builder.previousViewedProductId;
        previousViewedProductName = builder.previousViewedProductName;
        previousRecommendationProductList = builder.previousRecommendationProductList;
        currentRecommendationProductList = builder.currentRecommendationProductList;
        productListString = builder.productListString;
        brandListString = builder.brandListString;
        deliveryCharges = builder.deliveryCharges;
        conciergeCharges = builder.conciergeCharges;
        isFromCartRecommendation = builder.isFromCartRecommendation;
        trackingBrand = builder.trackingBrand;
        trackingProduct = builder.trackingProduct;
        promotionCode = builder.promotionCode;
        isSuccessfullyApplied = builder.isSuccessfullyApplied;
        errorMessage = builder.errorMessage;
        promotionCodeValue = builder.promotionCodeValue;
        errorCode = builder.errorCode;
        defaultAddress = builder.defaultAddress;
        selectedAddress = builder.selectedAddress;
        defaultPaymentMethod = builder.defaultPaymentMethod;
        selectedPaymentMethod = builder.selectedPaymentMethod;
        currency = builder.currency;
        checkoutProducts = builder.checkoutProducts;
        orderFrequency = builder.orderFrequency;
        hashedEmail = builder.hashedEmail;
        shipping = builder.shipping;
        tax = builder.tax;
        totalFulfillment = builder.totalFulfillment;
        orderAmount = builder.orderAmount;
        orderNumber = builder.orderNumber;
        orderId = builder.orderId;
        orderGuid = builder.orderGuid;
        earliestAvailableTimeslot = builder.earliestAvailableTimeslot;
        selectedTimeslot = builder.selectedTimeslot;
        deliveryTimeslot = builder.deliveryTimeslot;
        categoryRank = builder.categoryRank;
        tagId = builder.tagId;
        tagName = builder.tagName;
        categoryListString = builder.categoryListString;
        recommenderName = builder.recommenderName;
        collectionName = builder.collectionName;
        collectionType = builder.collectionType;
        widgetName = builder.widgetName;
        widgetId = builder.widgetId;
        widgetIndex = builder.widgetIndex;
        collectionSize = builder.collectionSize;
        scrollDirection = builder.scrollDirection;
        isVertical = builder.isVertical;
        specialRequests = builder.specialRequests;
        addressType = builder.addressType;
        trackingTagListString = builder.trackingTagListString;
        trackingRestaurantListString = builder.trackingRestaurantListString;
        pageTitle = builder.pageTitle;
        restaurantId = builder.restaurantId;
        actionType = builder.actionType;
        actionValue = builder.actionValue;
        actionPosition = builder.actionPosition;
        trackingProductAddOnListString = builder.trackingProductAddOnListString;
        minOrderCharges = builder.minOrderCharges;
        isFromSearch = builder.isFromSearch;
        trackingSuggestionString = builder.trackingSuggestionString;
        suggestionRank = builder.suggestionRank;
        suggestionType = builder.suggestionType;
        suggestionValue = builder.suggestionValue;
        isSuggested = builder.isSuggested;
        storeRank = builder.storeRank;
        totalDealsAvailable = builder.totalDealsAvailable;
        deal = builder.deal;
        hasGlobalSearchBar = builder.hasGlobalSearchBar;
    }

    public Brand getBrand() {
        return brand;
    }

    public Product getProduct() {
        return product;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public BaseLinkHandler.Source getSource() {
        return source;
    }

    public boolean isFromProductSearch() {
        return isFromProductSearch;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getExperimentListString() {
        return experimentListString;
    }

    public String getPreviousView() {
        return previousView;
    }

    public String getCurrentView() {
        return currentView;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getProductRank() {
        return productRank;
    }

    public int getPreviousUnits() {
        return previousUnits;
    }

    public float getPreviousCartAmount() {
        return previousCartAmount;
    }

    public int getUpdatedUnits() {
        return updatedUnits;
    }

    public float getUpdatedCartAmount() {
        return updatedCartAmount;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public boolean isFromRecommendation() {
        return isFromRecommendation;
    }

    public int getPreviousViewedProductId() {
        return previousViewedProductId;
    }

    public String getPreviousViewedProductName() {
        return previousViewedProductName;
    }

    public String getPreviousRecommendationProductList() {
        return previousRecommendationProductList;
    }

    public String getCurrentRecommendationProductList() {
        return currentRecommendationProductList;
    }

    public String getProductListString() {
        return productListString;
    }

    public String getBrandListString() {
        return brandListString;
    }

    public float getDeliveryCharges() {
        return deliveryCharges;
    }

    public float getConciergeCharges() {
        return conciergeCharges;
    }

    public boolean isFromCartRecommendation() {
        return isFromCartRecommendation;
    }

    public TrackingBrand getTrackingBrand() {
        return trackingBrand;
    }

    public TrackingProduct getTrackingProduct() {
        return trackingProduct;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public boolean isSuccessfullyApplied() {
        return isSuccessfullyApplied;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public float getPromotionCodeValue() {
        return promotionCodeValue;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public String getSelectedAddress() {
        return selectedAddress;
    }

    public String getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    public String getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCheckoutProducts() {
        return checkoutProducts;
    }

    public String getOrderFrequency() {
        return orderFrequency;
    }

    public String getHashedEmail() {
        return hashedEmail;
    }

    public float getShipping() {
        return shipping;
    }

    public float getTax() {
        return tax;
    }

    public int getTotalFulfillment() {
        return totalFulfillment;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public String getEarliestAvailableTimeslot() {
        return earliestAvailableTimeslot;
    }

    public String getSelectedTimeslot() {
        return selectedTimeslot;
    }

    public String getDeliveryTimeslot() {
        return deliveryTimeslot;
    }

    public int getCategoryRank() {
        return categoryRank;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getCategoryListString() {
        return categoryListString;
    }

    public String getRecommenderName() {
        return recommenderName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public int getCollectionSize() {
        return collectionSize;
    }

    public String getScrollDirection() {
        return scrollDirection;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public String getSpecialRequests() {
        return specialRequests;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getTrackingTagListString() {
        return trackingTagListString;
    }

    public String getTrackingRestaurantListString() {
        return trackingRestaurantListString;
    }

    public String getTrackingProductAddOnListString() {
        return trackingProductAddOnListString;
    }

    public float getMinOrderCharges() {
        return minOrderCharges;
    }

    /**
     * Reads the current service type from the Session singleton at the moment of the call. The
     * same product can therefore give different titles if the session's service type changes
     * between calls. With no product it returns "" rather than null, so callers can use the result
     * directly.
     */
    public String getProductDisplayTitle() {
        if (product != null) {
            return product.getDisplayTitle(Session.getInstance().getCurrentServiceType());
        } else {
            return "";
        }
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public int getActionPosition() {
        return actionPosition;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public String getTrackingSuggestionString() {
        return trackingSuggestionString;
    }

    public int getSuggestionRank() {
        return suggestionRank;
    }

    public String getSuggestionType() {
        return suggestionType;
    }

    public String getSuggestionValue() {
        return suggestionValue;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public int getTotalDealsAvailable() {
        return totalDealsAvailable;
    }

    public StoreDeal getDeal() {
        return deal;
    }

    public int getStoreRank() {
        return storeRank;
    }

    public boolean getHasGlobalSearchBar() {
        return hasGlobalSearchBar;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setSource(BaseLinkHandler.Source source) {
        this.source = source;
    }

    public void setFromProductSearch(boolean fromProductSearch) {
        isFromProductSearch = fromProductSearch;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setExperimentListString(String experimentListString) {
        this.experimentListString = experimentListString;
    }

    public void setPreviousView(String previousView) {
        this.previousView = previousView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProductRank(int productRank) {
        this.productRank = productRank;
    }

    public void setPreviousUnits(int previousUnits) {
        this.previousUnits = previousUnits;
    }

    public void setPreviousCartAmount(float previousCartAmount) {
        this.previousCartAmount = previousCartAmount;
    }

    public void setUpdatedUnits(int updatedUnits) {
        this.updatedUnits = updatedUnits;
    }

    public void setUpdatedCartAmount(float updatedCartAmount) {
        this.updatedCartAmount = updatedCartAmount;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setFromRecommendation(boolean fromRecommendation) {
        isFromRecommendation = fromRecommendation;
    }

    public void setPreviousViewedProductId(int previousViewedProductId) {
        this.previousViewedProductId = previousViewedProductId;
    }

    public void setPreviousViewedProductName(String previousViewedProductName) {
        this.previousViewedProductName = previousViewedProductName;
    }

    public void setPreviousRecommendationProductList(String previousRecommendationProductList) {
        this.previousRecommendationProductList = previousRecommendationProductList;
    }

    public void setCurrentRecommendationProductList(String currentRecommendationProductList) {
        this.currentRecommendationProductList = currentRecommendationProductList;
    }

    public void setProductListString(String productListString) {
        this.productListString = productListString;
    }

    public void setBrandListString(String brandListString) {
        this.brandListString = brandListString;
    }

    public void setDeliveryCharges(float deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setConciergeCharges(float conciergeCharges) {
        this.conciergeCharges = conciergeCharges;
    }

    public void setFromCartRecommendation(boolean fromCartRecommendation) {
        isFromCartRecommendation = fromCartRecommendation;
    }

    public void setTrackingBrand(TrackingBrand trackingBrand) {
        this.trackingBrand = trackingBrand;
    }

    public void setTrackingProduct(TrackingProduct trackingProduct) {
        this.trackingProduct = trackingProduct;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setSuccessfullyApplied(boolean successfullyApplied) {
        isSuccessfullyApplied = successfullyApplied;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPromotionCodeValue(float promotionCodeValue) {
        this.promotionCodeValue = promotionCodeValue;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setDefaultPaymentMethod(String defaultPaymentMethod) {
        this.defaultPaymentMethod = defaultPaymentMethod;
    }

    public void setSelectedPaymentMethod(String selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Serializes the list at once, so later changes to the list do not reach the stored text. An
     * empty list gives "" rather than "[]". The list must not be null, because isEmpty is called
     * on it directly.
     */
    public void setCheckoutProducts(List<TrackingCheckoutProduct> checkoutProducts) {
        this.checkoutProducts = checkoutProducts.isEmpty() ? "" : JsonUtils.getInstance().toJson(checkoutProducts);
    }

    public void setOrderFrequency(String orderFrequency) {
        this.orderFrequency = orderFrequency;
    }

    public void setHashedEmail(String hashedEmail) {
        this.hashedEmail = hashedEmail;
    }

    public void setShipping(float shipping) {
        this.shipping = shipping;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setTotalFulfillment(int totalFulfillment) {
        this.totalFulfillment = totalFulfillment;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
    }

    public void setEarliestAvailableTimeslot(String earliestAvailableTimeslot) {
        this.earliestAvailableTimeslot = earliestAvailableTimeslot;
    }

    public void setSelectedTimeslot(String selectedTimeslot) {
        this.selectedTimeslot = selectedTimeslot;
    }

    /**
     * Two overloads write the same field. This one turns DeliveryTimeSlot objects into JSON, or ""
     * when the list is empty. The next one stores a caller-made string unchanged.
     */
    public void setDeliveryTimeslot(List<DeliveryTimeSlot> deliveryTimeslot) {
        this.deliveryTimeslot = deliveryTimeslot.isEmpty() ? "" : JsonUtils.getInstance().toJson(deliveryTimeslot);
    }

    /**
     * Raw form with no JSON step: the caller decides the exact text, and null is stored as null.
     */
    public void setDeliveryTimeslot(String deliveryTimeslot) {
        this.deliveryTimeslot = deliveryTimeslot;
    }

    public void setCategoryRank(int categoryRank) {
        this.categoryRank = categoryRank;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Follows the same rule as the other list setters. An empty list becomes "", a non-empty one
     * becomes JSON of the TrackingCategory objects, and a null list is not accepted because
     * isEmpty is called on it.
     */
    public void setCategoryListString(List<TrackingCategory> categoryList) {
        this.categoryListString = categoryList.isEmpty() ? "" : JsonUtils.getInstance().toJson(categoryList);
    }

    public void setRecommenderName(String recommenderName) {
        this.recommenderName = recommenderName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }

    public void setCollectionSize(int collectionSize) {
        this.collectionSize = collectionSize;
    }

    public void setScrollDirection(String scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setSpecialRequests(String specialRequests) {
        this.specialRequests = specialRequests;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    /**
     * Non-empty lists become JSON of the TrackingTag projections, and an empty list becomes "".
     */
    public void setTrackingTagListString(List<TrackingTag> trackingTagList) {
        this.trackingTagListString = trackingTagList.isEmpty() ? "" : JsonUtils.getInstance().toJson(trackingTagList);
    }

    /**
     * Same conversion for restaurant projections. Each element carries an id, a name, match
     * criteria, a closed flag and an eta.
     */
    public void setTrackingRestaurantListString(List<TrackingRestaurant> trackingRestaurantList) {
        this.trackingRestaurantListString = trackingRestaurantList.isEmpty() ? "" : JsonUtils.getInstance().toJson(trackingRestaurantList);
    }

    /**
     * Unlike the list setters above, this one also accepts null: both null and empty store "", and
     * only a non-empty list is serialized.
     */
    public void setTrackingProductAddOnListString(List<TrackingProductAddOn> trackingProductAddOnList) {
        this.trackingProductAddOnListString = trackingProductAddOnList != null && !trackingProductAddOnList.isEmpty() ? JsonUtils.getInstance().toJson(trackingProductAddOnList) : "";
    }

    public void setMinOrderCharges(float minOrderCharges) {
        this.minOrderCharges = minOrderCharges;
    }

    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    public void setDeal(StoreDeal deal) {
        this.deal = deal;
    }

    /**
     * Called setIsSuggested here but setSuggested on the builder; both set the same flag.
     */
    public void setIsSuggested(boolean isSuggested) {
        this.isSuggested = isSuggested;
    }
    /**
     * Flattens one cart line and its brand cart into plain ids, names and amounts. Each instance
     * can be written as one element of the checkoutProducts JSON array or sent through a Parcel.
     */
    public static class TrackingCheckoutProduct implements Parcelable {

        private String brand;
        private int brandId;
        private int fulfillmentId;
        private String productId;
        private String name;
        private float price;
        private int quantity;
        private String sku;
        private int storeId;
        private String storeName;
        private String specialRequests;

        /**
         * Numeric text is parsed, and empty or null text gives 0. A brand id of "15" becomes 15,
         * "" becomes 0, and text such as "abc" makes Integer.parseInt throw NumberFormatException.
         * Price follows the same rule with Float.parseFloat, so an amount of "3.99" becomes 3.99f.
         * Both brand and storeName are taken from getBrandName.
         */
        public TrackingCheckoutProduct(BrandCartData brandCartData, CartItem cartItem, int fulfillmentId, String sku) {
            brand = brandCartData.getBrandName();
            brandId = !TextUtils.isEmpty(brandCartData.getBrandId()) ? Integer.parseInt(brandCartData.getBrandId()) : 0;
            this.fulfillmentId = fulfillmentId;
            productId = cartItem.getProductId();
            name = cartItem.getItemTitle();
            price = !TextUtils.isEmpty(cartItem.getAmount()) ? Float.parseFloat(cartItem.getAmount()) : 0;
            quantity = cartItem.getQuantity();
            this.sku = sku;
            storeId = !TextUtils.isEmpty(brandCartData.getStoreId()) ? Integer.parseInt(brandCartData.getStoreId()) : 0;
            storeName = brandCartData.getBrandName();
            specialRequests = cartItem.getNotes();
        }

        /**
         * Reads in exactly the order writeToParcel writes. Moving or adding a field on one side
         * without the other shifts every later value into the wrong field.
         */
        protected TrackingCheckoutProduct(Parcel in) {
            brand = in.readString();
            brandId = in.readInt();
            fulfillmentId = in.readInt();
            productId = in.readString();
            name = in.readString();
            price = in.readFloat();
            quantity = in.readInt();
            sku = in.readString();
            storeId = in.readInt();
            storeName = in.readString();
            specialRequests = in.readString();
        }

        public String getBrand() {
            return brand;
        }

        public int getBrandId() {
            return brandId;
        }

        public int getFulfillmentId() {
            return fulfillmentId;
        }

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSku() {
            return sku;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getSpecialRequests() {
            return specialRequests;
        }

        /**
         * No file descriptors are written, so the content mask is 0. The nested Parcelable types
         * below return 0 for the same reason.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes strings, ints and floats in the fixed order the Parcel constructor above expects.
         * A new field must be added at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brand);
            dest.writeInt(brandId);
            dest.writeInt(fulfillmentId);
            dest.writeString(productId);
            dest.writeString(name);
            dest.writeFloat(price);
            dest.writeInt(quantity);
            dest.writeString(sku);
            dest.writeInt(storeId);
            dest.writeString(storeName);
            dest.writeString(specialRequests);
        }

        /**
         * Android finds this through the public static field named CREATOR. Renaming or removing
         * it breaks unparcelling of this type.
         */
        public static final Creator<TrackingCheckoutProduct> CREATOR = new Creator<TrackingCheckoutProduct>() {
            @Override
            public TrackingCheckoutProduct createFromParcel(Parcel in) {
                return new TrackingCheckoutProduct(in);
            }

            @Override
            public TrackingCheckoutProduct[] newArray(int size) {
                return new TrackingCheckoutProduct[size];
            }
        };
    }

    /**
     * Pairs a store id with the text of its selected delivery slot, one entry per store cart, for
     * the deliveryTimeslot JSON.
     */
    public static class DeliveryTimeSlot implements Parcelable {

        public static final Creator<DeliveryTimeSlot> CREATOR = new Creator<DeliveryTimeSlot>() {
            @Override
            public DeliveryTimeSlot createFromParcel(Parcel in) {
                return new DeliveryTimeSlot(in);
            }

            @Override
            public DeliveryTimeSlot[] newArray(int size) {
                return new DeliveryTimeSlot[size];
            }
        };
        /**
         * Store id is parsed to an int in both constructors, with 0 when the source text is empty.
         */
        private int storeId;
        private String selectedTimeSlot;

        /**
         * A brand cart with no delivery information gives an empty slot string. Otherwise its
         * delivery time is passed through DateUtils.getAnalyticsFormatTime. Store id text follows
         * the parse-or-zero rule, so "7" gives 7 and "" gives 0.
         */
        public DeliveryTimeSlot(BrandCartData brandCartData) {
            storeId = !TextUtils.isEmpty(brandCartData.getStoreId()) ? Integer.parseInt(brandCartData.getStoreId()) : 0;
            this.selectedTimeSlot = brandCartData.getDelivery() != null ?
                    DateUtils.getAnalyticsFormatTime(brandCartData.getDelivery().getDeliveryTime()) : "";
        }

        /**
         * Used by callers that already hold the id as text and the slot as a string. The slot is
         * stored unchanged, including null.
         */
        public DeliveryTimeSlot(String storeId, String selectedTimeSlot) {
            this.storeId = !TextUtils.isEmpty(storeId) ? Integer.parseInt(storeId) : 0;
            this.selectedTimeSlot = selectedTimeSlot;
        }

        /**
         * Same order as writeToParcel: store id first, then the slot.
         */
        protected DeliveryTimeSlot(Parcel in) {
            storeId = in.readInt();
            selectedTimeSlot = in.readString();
        }

        public int getStoreId() {
            return storeId;
        }

        public String getSelectedTimeSlot() {
            return selectedTimeSlot;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(storeId);
            dest.writeString(selectedTimeSlot);
        }
    }

    /**
     * Id-and-name projection of a Category for the categoryListString JSON.
     */
    public static class TrackingCategory implements Parcelable {

        public static final Creator<TrackingCategory> CREATOR = new Creator<TrackingCategory>() {
            @Override
            public TrackingCategory createFromParcel(Parcel in) {
                return new TrackingCategory(in);
            }

            @Override
            public TrackingCategory[] newArray(int size) {
                return new TrackingCategory[size];
            }
        };
        private int id;
        private String name;

        /**
         * A category id of "12" becomes 12 and an empty id becomes 0; non-numeric text makes
         * Integer.parseInt throw. The title is copied as the name.
         */
        public TrackingCategory(Category category) {
            id = !TextUtils.isEmpty(category.getId()) ? Integer.parseInt(category.getId()) : 0;
            name = category.getTitle();
        }

        protected TrackingCategory(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }
    }

    /**
     * Projection of a Brand for the restaurant list JSON. It holds an id, a name, optional match
     * criteria, a closed flag and an estimated delivery time.
     */
    public static class TrackingRestaurant implements Parcelable {

        public static final Creator<TrackingRestaurant> CREATOR = new Creator<TrackingRestaurant>() {
            @Override
            public TrackingRestaurant createFromParcel(Parcel in) {
                return new TrackingRestaurant(in);
            }

            @Override
            public TrackingRestaurant[] newArray(int size) {
                return new TrackingRestaurant[size];
            }
        };
        /**
         * Left at null, 0 or false when a constructor does not set them, and serialized with those
         * values.
         */
        private int id;
        private String name;
        private String matchCriteria;
        private boolean closed;
        private int eta;

        /**
         * The id falls back to 0 when the brand id is empty: "42" gives 42 and "" gives 0.
         * matchCriteria stays null in this constructor.
         */
        public TrackingRestaurant(Brand brand) {
            id = brand != null && !TextUtils.isEmpty(brand.getId()) ? Integer.parseInt(brand.getId()) : 0;
            name = brand.getName();
            closed = brand.isClosed();
            eta = brand.getEstimatedDeliveryTime();
        }

        /**
         * Used when match criteria are to be recorded. This constructor leaves name null, so the
         * parcel and the JSON carry no name for such entries.
         */
        public TrackingRestaurant(Brand brand, String matchCriteria) {
            id = brand != null && !TextUtils.isEmpty(brand.getId()) ? Integer.parseInt(brand.getId()) : 0;
            this.matchCriteria = matchCriteria;
            closed = brand.isClosed();
            eta = brand.getEstimatedDeliveryTime();
        }

        /**
         * The closed flag travels as a byte, 1 for true and 0 for false. Any non-zero byte reads
         * back as true.
         */
        protected TrackingRestaurant(Parcel in) {
            id = in.readInt();
            name = in.readString();
            matchCriteria = in.readString();
            closed = in.readByte() != 0;
            eta = in.readInt();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMatchCriteria() {
            return matchCriteria;
        }

        public boolean isClosed() {
            return closed;
        }

        public int getEta() {
            return eta;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(matchCriteria);
            dest.writeByte((byte) (closed ? 1 : 0));
            dest.writeInt(eta);
        }
    }

    /**
     * Projection of a Tag to its display title and count, for the tag list JSON.
     */
    public static class TrackingTag implements Parcelable {

        public static final Creator<TrackingTag> CREATOR = new Creator<TrackingTag>() {
            @Override
            public TrackingTag createFromParcel(Parcel in) {
                return new TrackingTag(in);
            }

            @Override
            public TrackingTag[] newArray(int size) {
                return new TrackingTag[size];
            }
        };
        /**
         * The field named tag holds the display title text, not the Tag object.
         */
        private String tag;
        private int numberOfRestaurants;

        /**
         * Copies the display title and the count without any checks, so the values come from Tag
         * exactly as it returns them.
         */
        public TrackingTag(Tag tag) {
            this.tag = tag.getDisplayTitle();
            this.numberOfRestaurants = tag.getCount();
        }

        protected TrackingTag(Parcel in) {
            tag = in.readString();
            numberOfRestaurants = in.readInt();
        }

        public String getTag() {
            return tag;
        }

        public int getNumberOfRestaurants() {
            return numberOfRestaurants;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeInt(numberOfRestaurants);
        }
    }

    /**
     * The smallest brand projection: brand id, store id and store name. It is used both as the
     * trackingBrand field and inside the brand list JSON.
     */
    public static class TrackingBrand implements Parcelable {

        public static final Creator<TrackingBrand> CREATOR = new Creator<TrackingBrand>() {
            @Override
            public TrackingBrand createFromParcel(Parcel in) {
                return new TrackingBrand(in);
            }

            @Override
            public TrackingBrand[] newArray(int size) {
                return new TrackingBrand[size];
            }
        };
        /**
         * Ids are kept as ints here, with 0 meaning the source had no id.
         */
        private int brandId;
        private int storeId;
        private String storeName;

        /**
         * The Integer getters may return null, which becomes 0 here before unboxing. Each getter
         * is called twice, once for the null check and once for the value.
         */
        public TrackingBrand(BrandCartData brandCartData) {
            brandId = brandCartData.getBrandIdWithInteger() != null ? brandCartData.getBrandIdWithInteger() : 0;
            storeId = brandCartData.getStoreIdWithInteger() != null ? brandCartData.getStoreIdWithInteger() : 0;
            storeName = brandCartData.getBrandName();
        }

        protected TrackingBrand(Parcel in) {
            brandId = in.readInt();
            storeId = in.readInt();
            storeName = in.readString();
        }

        public int getBrandId() {
            return brandId;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(brandId);
            dest.writeInt(storeId);
            dest.writeString(storeName);
        }
    }

    /**
     * Id, unit price and quantity of one cart line.
     */
    public static class TrackingProduct implements Parcelable {

        public static final Creator<TrackingProduct> CREATOR = new Creator<TrackingProduct>() {
            @Override
            public TrackingProduct createFromParcel(Parcel in) {
                return new TrackingProduct(in);
            }

            @Override
            public TrackingProduct[] newArray(int size) {
                return new TrackingProduct[size];
            }
        };
        /**
         * The product id stays as text, while brand and store ids elsewhere are parsed to ints.
         */
        private String id;
        private float price;
        private int quantity;

        /**
         * Uses the same parse-or-zero price rule as TrackingCheckoutProduct: "" gives 0.0f and
         * "4.50" gives 4.5f.
         */
        public TrackingProduct(CartItem cartItem) {
            id = cartItem.getProductId();
            price = !TextUtils.isEmpty(cartItem.getAmount()) ? Float.parseFloat(cartItem.getAmount()) : 0;
            quantity = cartItem.getQuantity();
        }

        protected TrackingProduct(Parcel in) {
            id = in.readString();
            price = in.readFloat();
            quantity = in.readInt();
        }

        public String getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeFloat(price);
            dest.writeInt(quantity);
        }
    }

    /**
     * One chosen add-on with its selections, so the add-on list JSON nests the selections inside
     * each add-on.
     */
    public static class TrackingProductAddOn implements Parcelable {

        public static final Creator<TrackingProductAddOn> CREATOR = new Creator<TrackingProductAddOn>() {
            @Override
            public TrackingProductAddOn createFromParcel(Parcel in) {
                return new TrackingProductAddOn(in);
            }

            @Override
            public TrackingProductAddOn[] newArray(int size) {
                return new TrackingProductAddOn[size];
            }
        };
        /**
         * The add-on id is an int supplied by the caller; nothing here parses or checks it.
         */
        private int addOnId;
        private List<TrackingProductSelection> selections;

        /**
         * Keeps the given selection list by reference, so later changes to that list show up when
         * it is serialized.
         */
        public TrackingProductAddOn(int addOnId, List<TrackingProductSelection> selections) {
            this.addOnId = addOnId;
            this.selections = selections;
        }

        /**
         * readArrayList returns an untyped ArrayList. The class loader lets the
         * TrackingProductSelection entries written by writeList be found and rebuilt.
         */
        protected TrackingProductAddOn(Parcel in) {
            addOnId = in.readInt();
            selections = in.readArrayList(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeList stores each Parcelable selection with its class name, which is why the reader
         * needs a class loader.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(addOnId);
            dest.writeList(selections);
        }

        public int getAddOnId() {
            return addOnId;
        }

        public List<TrackingProductSelection> getSelections() {
            return selections;
        }

        /**
         * Id and quantity of one selection within an add-on, written as two ints.
         */
        public static class TrackingProductSelection implements Parcelable {

            public static final Creator<TrackingProductSelection> CREATOR = new Creator<TrackingProductSelection>() {
                @Override
                public TrackingProductSelection createFromParcel(Parcel in) {
                    return new TrackingProductSelection(in);
                }

                @Override
                public TrackingProductSelection[] newArray(int size) {
                    return new TrackingProductSelection[size];
                }
            };
            private int addOnSelectionId;
            private int addOnSelectionQuantity;

            public TrackingProductSelection(int addOnSelectionId, int addOnSelectionQuantity) {
                this.addOnSelectionId = addOnSelectionId;
                this.addOnSelectionQuantity = addOnSelectionQuantity;
            }

            protected TrackingProductSelection(Parcel in) {
                addOnSelectionId = in.readInt();
                addOnSelectionQuantity = in.readInt();
            }

            public int getAddOnSelectionId() {
                return addOnSelectionId;
            }

            public int getAddOnSelectionQuantity() {
                return addOnSelectionQuantity;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(addOnSelectionId);
                dest.writeInt(addOnSelectionQuantity);
            }
        }
    }

    /**
     * A plain type/value pair. Unlike most of its neighbours it does not implement Parcelable, so
     * it cannot go into a Parcel directly.
     */
    public static class TrackingSuggestion {

        private String suggestionType;
        private String suggestionValue;

        public TrackingSuggestion(String suggestionType, String suggestionValue) {
            this.suggestionType = suggestionType;
            this.suggestionValue = suggestionValue;
        }

        public String getSuggestionType() {
            return suggestionType;
        }

        public String getSuggestionValue() {
            return suggestionValue;
        }
    }

    /**
     * Has no getters, so its three lists are exposed through serialization, such as the call in
     * TrackingDataBuilder.setSuggestionList.
     */
    public static class TrackingSuggestionList {

        private List<String> history;
        private List<String> trending;
        private List<Integer> products;

        /**
         * The lists are kept by reference, so changes made to them before serialization appear in
         * the JSON.
         */
        public TrackingSuggestionList(List<String> history, List<String> trending, List<Integer> products) {
            this.history = history;
            this.trending = trending;
            this.products = products;
        }
    }

    /**
     * Suggested dish ids and popular search texts, parcelled as two lists.
     */
    public static class TrackingDishesSuggestions implements Parcelable {

        public static final Creator<TrackingDishesSuggestions> CREATOR = new Creator<TrackingDishesSuggestions>() {
            @Override
            public TrackingDishesSuggestions createFromParcel(Parcel in) {
                return new TrackingDishesSuggestions(in);
            }

            @Override
            public TrackingDishesSuggestions[] newArray(int size) {
                return new TrackingDishesSuggestions[size];
            }
        };
        /**
         * Element types are known only from the declarations; the parcel round trip restores them
         * as boxed Integer and String values.
         */
        private List<Integer> suggestedDishes;
        private List<String> popularSearches;

        public TrackingDishesSuggestions(List<Integer> suggestedDishes, List<String> popularSearches) {
            this.suggestedDishes = suggestedDishes;
            this.popularSearches = popularSearches;
        }

        /**
         * Both lists come back through readArrayList in the order they were written: dishes first,
         * then searches.
         */
        protected TrackingDishesSuggestions(Parcel in) {
            suggestedDishes = in.readArrayList(getClass().getClassLoader());
            popularSearches = in.readArrayList(getClass().getClassLoader());
        }

        public List<Integer> getSuggestedDishes() {
            return suggestedDishes;
        }

        public List<String> getPopularSearches() {
            return popularSearches;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList tags each Integer or String with its type, which lets readArrayList
            // restore it without a custom creator.
            dest.writeList(suggestedDishes);
            dest.writeList(popularSearches);
        }
    }

    /**
     * Same shape as TrackingDishesSuggestions, but for restaurant ids and category names.
     */
    public static class TrackingRestaurantSuggestions implements Parcelable {

        public static final Creator<TrackingRestaurantSuggestions> CREATOR = new Creator<TrackingRestaurantSuggestions>() {
            @Override
            public TrackingRestaurantSuggestions createFromParcel(Parcel in) {
                return new TrackingRestaurantSuggestions(in);
            }

            @Override
            public TrackingRestaurantSuggestions[] newArray(int size) {
                return new TrackingRestaurantSuggestions[size];
            }
        };
        private List<Integer> suggestedRestaurants;
        private List<String> topCategories;

        public TrackingRestaurantSuggestions(List<Integer> suggestedRestaurants, List<String> topCategories) {
            this.suggestedRestaurants = suggestedRestaurants;
            this.topCategories = topCategories;
        }

        protected TrackingRestaurantSuggestions(Parcel in) {
            suggestedRestaurants = in.readArrayList(getClass().getClassLoader());
            topCategories = in.readArrayList(getClass().getClassLoader());
        }

        public List<Integer> getSuggestedRestaurants() {
            return suggestedRestaurants;
        }

        public List<String> getTopCategories() {
            return topCategories;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(suggestedRestaurants);
            dest.writeList(topCategories);
        }
    }

    /**
     * A map rather than a class with fields, so keys that are not put are left out of its JSON
     * instead of showing as null or empty arrays.
     */
    public static class TrackingGlobalSearchSuggestion extends HashMap<String, Object> {

        private static final String RECENTS = "recents";
        private static final String TRENDING = "trending";
        private static final String SUGGESTED_FOR_YOU = "suggestedForYou";

        /**
         * For example, recents ["pizza"], trending [] and suggestedForYou null give a map with
         * only the "recents" key. Three empty or null lists give an empty map.
         */
        public TrackingGlobalSearchSuggestion(final List<String> recents, final List<String> trending, final List<Integer> suggestedForYou) {
            if (recents != null && !recents.isEmpty()) {
                put(RECENTS, recents);
            }
            if (trending != null && !trending.isEmpty()) {
                put(TRENDING, trending);
            }
            if (suggestedForYou != null && !suggestedForYou.isEmpty()) {
                put(SUGGESTED_FOR_YOU, suggestedForYou);
            }
        }
    }

    /**
     * A map with a "storeId" key that is put in every case and a "productIds" key only when
     * products are given.
     */
    public static class TrackingGlobalSearchProductCarousel extends HashMap<String, Object> {

        /**
         * A null brand or an empty store id puts 0 under "storeId", and a store id of "9" puts 9.
         * productIdList must not be null, because isEmpty is called on it. An empty list leaves
         * out "productIds".
         */
        public TrackingGlobalSearchProductCarousel(final Brand brand, final List<Integer> productIdList) {
            put("storeId", brand != null && !TextUtils.isEmpty(brand.getStoreId()) ? Integer.parseInt(brand.getStoreId()) : 0);
            if (!productIdList.isEmpty()) {
                put("productIds", productIdList);
            }
        }
    }

    /**
     * A store id plus the ids of its dishes, built from a brand and its products.
     */
    public static class TrackingDish {

        private int storeId;
        private List<Integer> productIds;

        public TrackingDish(Brand brand, List<Product> products) {
            storeId = brand != null && !TextUtils.isEmpty(brand.getStoreId()) ? Integer.parseInt(brand.getStoreId()) : 0;
            // The id list comes from TrackingUtils.getProductIdList. The store id follows the
            // parse-or-zero rule, and a null brand also gives 0.
            productIds = TrackingUtils.getProductIdList(products);
        }

        public int getStoreId() {
            return storeId;
        }

        public List<Integer> getProductIds() {
            return productIds;
        }
    }

    /**
     * Object.clone makes a field-by-field copy. Primitives are independent and strings are
     * immutable, but brand, product, deal and the tracking projections are the same objects in
     * both copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<Map<String, Object>>, which
     * plain class literals lose to erasure. A Gson-based parser can then decode a JSON array of
     * objects into maps.
     */
    public static Type getType() {
        return new TypeToken<List<Map<String, Object>>>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor below. Each value must be
     * read back with the matching read call at the same position. Booleans go out as one byte
     * each, 1 or 0, and list attributes go out as their JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name with the object, so the reader can rebuild the
        // right type, and a null field round-trips as null.
        dest.writeParcelable(brand, flags);
        dest.writeParcelable(product, flags);
        dest.writeString(departmentName);
        dest.writeString(departmentId);
        dest.writeString(categoryId);
        dest.writeByte((byte) (refresh ? 1 : 0));
        // readSerializable plus a cast in the Parcel constructor restores this value.
        dest.writeSerializable(source);
        dest.writeByte((byte) (isFromProductSearch ? 1 : 0));
        dest.writeString(searchId);
        dest.writeString(experimentListString);
        dest.writeString(previousView);
        dest.writeString(currentView);
        dest.writeString(categoryName);
        dest.writeInt(productRank);
        dest.writeInt(previousUnits);
        dest.writeFloat(previousCartAmount);
        dest.writeInt(updatedUnits);
        dest.writeFloat(updatedCartAmount);
        dest.writeString(eventCategory);
        dest.writeByte((byte) (isFromRecommendation ? 1 : 0));
        dest.writeInt(previousViewedProductId);
        dest.writeString(previousViewedProductName);
        dest.writeString(previousRecommendationProductList);
        dest.writeString(currentRecommendationProductList);
        dest.writeString(productListString);
        dest.writeString(brandListString);
        dest.writeFloat(deliveryCharges);
        dest.writeFloat(conciergeCharges);
        dest.writeByte((byte) (isFromCartRecommendation ? 1 : 0));
        dest.writeParcelable(trackingBrand, flags);
        dest.writeParcelable(trackingProduct, flags);
        dest.writeString(promotionCode);
        dest.writeByte((byte) (isSuccessfullyApplied ? 1 : 0));
        dest.writeString(errorMessage);
        dest.writeFloat(promotionCodeValue);
        dest.writeString(errorCode);
        dest.writeString(defaultAddress);
        dest.writeString(selectedAddress);
        dest.writeString(defaultPaymentMethod);
        dest.writeString(selectedPaymentMethod);
        dest.writeString(currency);
        dest.writeString(checkoutProducts);
        dest.writeString(orderFrequency);
        dest.writeString(hashedEmail);
        dest.writeFloat(shipping);
        dest.writeFloat(tax);
        dest.writeInt(totalFulfillment);
        dest.writeFloat(orderAmount);
        dest.writeString(orderNumber);
        dest.writeString(orderId);
        dest.writeString(orderGuid);
        dest.writeString(earliestAvailableTimeslot);
        dest.writeString(selectedTimeslot);
        dest.writeString(deliveryTimeslot);
        dest.writeInt(categoryRank);
        dest.writeInt(tagId);
        dest.writeString(tagName);
        dest.writeString(categoryListString);
        dest.writeString(recommenderName);
        dest.writeString(collectionName);
        dest.writeString(collectionType);
        dest.writeString(widgetName);
        dest.writeInt(widgetId);
        dest.writeInt(widgetIndex);
        dest.writeInt(collectionSize);
        dest.writeString(scrollDirection);
        dest.writeByte((byte) (isVertical ? 1 : 0));
        dest.writeString(specialRequests);
        dest.writeString(addressType);
        dest.writeString(trackingTagListString);
        dest.writeString(trackingRestaurantListString);
        dest.writeString(pageTitle);
        dest.writeInt(restaurantId);
        dest.writeString(actionType);
        dest.writeString(actionValue);
        dest.writeInt(actionPosition);
        dest.writeString(trackingProductAddOnListString);
        dest.writeFloat(minOrderCharges);
        dest.writeByte((byte) (isFromSearch ? 1 : 0));
        dest.writeString(trackingSuggestionString);
        dest.writeInt(suggestionRank);
        dest.writeString(suggestionType);
        dest.writeString(suggestionValue);
        dest.writeByte((byte) (isSuggested ? 1 : 0));
        dest.writeInt(totalDealsAvailable);
        dest.writeInt(storeRank);
        // The deal is neither Parcelable nor Serializable, so it travels as its JSON string.
        dest.writeString(JsonUtils.getInstance().toJson(deal));
        dest.writeByte((byte) (hasGlobalSearchBar ? 1 : 0));
    }

    /**
     * Android requires this field under this exact name. createFromParcel hands the parcel to the
     * protected constructor below.
     */
    public static final Parcelable.Creator<TrackingData> CREATOR = new Parcelable.Creator<TrackingData>() {

        @Override
        public TrackingData createFromParcel(Parcel source) {
            return new TrackingData(source);
        }

        @Override
        public TrackingData[] newArray(int size) {
            return new TrackingData[size];
        }
    };

    /**
     * Must mirror writeToParcel position by position. A mismatch shifts later values into the
     * wrong fields or throws while reading.
     */
    protected TrackingData(Parcel in) {
        // The class loaders let readParcelable find Brand, Product and the projection classes
        // named in the parcel.
        brand = in.readParcelable(Brand.class.getClassLoader());
        product = in.readParcelable(Product.class.getClassLoader());
        departmentName = in.readString();
        departmentId = in.readString();
        categoryId = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 bytes that were written.
        refresh = in.readByte() != 0;
        source = (BaseLinkHandler.Source) in.readSerializable();
        isFromProductSearch = in.readByte() != 0;
        searchId = in.readString();
        experimentListString = in.readString();
        previousView = in.readString();
        currentView = in.readString();
        categoryName = in.readString();
        productRank = in.readInt();
        previousUnits = in.readInt();
        previousCartAmount = in.readFloat();
        updatedUnits = in.readInt();
        updatedCartAmount = in.readFloat();
        eventCategory = in.readString();
        isFromRecommendation = in.readByte() != 0;
        previousViewedProductId = in.readInt();
        previousViewedProductName = in.readString();
        previousRecommendationProductList = in.readString();
        currentRecommendationProductList = in.readString();
        productListString = in.readString();
        brandListString = in.readString();
        deliveryCharges = in.readFloat();
        conciergeCharges = in.readFloat();
        isFromCartRecommendation = in.readByte() != 0;
        trackingBrand = in.readParcelable(TrackingBrand.class.getClassLoader());
        trackingProduct = in.readParcelable(TrackingProduct.class.getClassLoader());
        promotionCode = in.readString();
        isSuccessfullyApplied = in.readByte() != 0;
        errorMessage = in.readString();
        promotionCodeValue = in.readFloat();
        errorCode = in.readString();
        defaultAddress = in.readString();
        selectedAddress = in.readString();
        defaultPaymentMethod = in.readString();
        selectedPaymentMethod = in.readString();
        currency = in.readString();
        checkoutProducts = in.readString();
        orderFrequency = in.readString();
        hashedEmail = in.readString();
        shipping = in.readFloat();
        tax = in.readFloat();
        totalFulfillment = in.readInt();
        orderAmount = in.readFloat();
        orderNumber = in.readString();
        orderId = in.readString();
        orderGuid = in.readString();
        earliestAvailableTimeslot = in.readString();
        selectedTimeslot = in.readString();
        deliveryTimeslot = in.readString();
        categoryRank = in.readInt();
        tagId = in.readInt();
        tagName = in.readString();
        categoryListString = in.readString();
        recommenderName = in.readString();
        collectionName = in.readString();
        collectionType = in.readString();
        widgetName = in.readString();
        widgetId = in.readInt();
        widgetIndex = in.readInt();
        collectionSize = in.readInt();
        scrollDirection = in.readString();
        isVertical = in.readByte() != 0;
        specialRequests = in.readString();
        addressType = in.readString();
        trackingTagListString = in.readString();
        trackingRestaurantListString = in.readString();
        pageTitle = in.readString();
        restaurantId = in.readInt();
        actionType = in.readString();
        actionValue = in.readString();
        actionPosition = in.readInt();
        trackingProductAddOnListString = in.readString();
        minOrderCharges = in.readFloat();
        isFromSearch = in.readByte() != 0;
        trackingSuggestionString = in.readString();
        suggestionRank = in.readInt();
        suggestionType = in.readString();
        suggestionValue = in.readString();
        isSuggested = in.readByte() != 0;
        totalDealsAvailable = in.readInt();
        storeRank = in.readInt();
        // Rebuilt from the JSON text written by writeToParcel, so the StoreDeal read back is a new
        // object holding whatever values that JSON kept.
        deal = JsonUtils.getInstance().fromJson(in.readString(), StoreDeal.class);
        hasGlobalSearchBar = in.readByte() != 0;
    }

    /**
     * Collects values through chained setters and passes itself to TrackingData's constructor in
     * build(). Its list setters do the same JSON flattening as TrackingData's setters.
     */
    public static class TrackingDataBuilder {
        private Brand brand;
        private Product product;
        private String departmentName;
        private String departmentId;
        private String categoryId;
        private boolean refresh;
        private BaseLinkHandler.Source source;
        private boolean isFromProductSearch;
        private String searchId;
        private String experimentListString;
        private String previousView;
        private String currentView;
        private String categoryName;
        private int productRank;
        private int previousUnits;
        private float previousCartAmount;
        private int updatedUnits;
        private float updatedCartAmount;
        private String eventCategory;
        private boolean isFromRecommendation;
        /**
         * This field and the three suggestion fields below are public, so they can be assigned
         * directly as well as through the chained setters.
         */
        public boolean isSuggested;
        private int previousViewedProductId;
        private String previousViewedProductName;
        private String previousRecommendationProductList;
        private String currentRecommendationProductList;
        private String productListString;
        private String brandListString;
        private float deliveryCharges;
        private float conciergeCharges;
        private boolean isFromCartRecommendation;
        private TrackingBrand trackingBrand;
        private TrackingProduct trackingProduct;
        private String promotionCode;
        private boolean isSuccessfullyApplied;
        private String errorMessage;
        private float promotionCodeValue;
        private String errorCode;
        private String defaultAddress;
        private String selectedAddress;
        private String defaultPaymentMethod;
        private String selectedPaymentMethod;
        private String currency;
        private String checkoutProducts;
        private String orderFrequency;
        private String hashedEmail;
        private float shipping;
        private float tax;
        private int totalFulfillment;
        private float orderAmount;
        private String orderNumber;
        private String orderId;
        private String orderGuid;
        private String earliestAvailableTimeslot;
        private String selectedTimeslot;
        private String deliveryTimeslot;
        private int categoryRank;
        private int tagId;
        private String tagName;
        private String categoryListString;
        private String recommenderName;
        private String collectionName;
        private String collectionType;
        private String widgetName;
        private int widgetId;
        private int widgetIndex;
        private int collectionSize;
        private String scrollDirection;
        private boolean isVertical;
        private String specialRequests;
        private String addressType;
        private String trackingTagListString;
        private String trackingRestaurantListString;
        private String pageTitle;
        private int restaurantId;
        private String actionType;
        private String actionValue;
        private int actionPosition;
        private String trackingProductAddOnListString;
        private float minOrderCharges;
        private boolean isFromSearch;
        private String trackingSuggestionString;
        public int suggestionRank;
        public String suggestionType;
        public String suggestionValue;
        private int totalDealsAvailable;
        private StoreDeal deal;
        private int storeRank;
        private boolean hasGlobalSearchBar;

        /**
         * Each setter returns this so calls can be chained. A later call overwrites an earlier one
         * for the same field.
         */
        public TrackingDataBuilder setBrand(Brand brand) {
            this.brand = brand;
            return this;
        }

        public TrackingDataBuilder setProduct(Product product) {
            this.product = product;
            return this;
        }

        public TrackingDataBuilder setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
            return this;
        }

        public TrackingDataBuilder setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
            return this;
        }

        public TrackingDataBuilder setCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public TrackingDataBuilder setRefresh(boolean refresh) {
            this.refresh = refresh;
            return this;
        }

        public TrackingDataBuilder setSource(BaseLinkHandler.Source source) {
            this.source = source;
            return this;
        }

        public TrackingDataBuilder setFromProductSearch(boolean fromProductSearch) {
            isFromProductSearch = fromProductSearch;
            return this;
        }

        public TrackingDataBuilder setSearchId(String searchId) {
            this.searchId = searchId;
            return this;
        }

        /**
         * List overload: null and empty both give "", and anything else becomes JSON. The String
         * overload below stores its text as given.
         */
        public TrackingDataBuilder setExperimentListString(List<Object> experimentList) {
            this.experimentListString = experimentList != null && !experimentList.isEmpty() ? JsonUtils.getInstance().toJson(experimentList) : "";
            return this;
        }

        public TrackingDataBuilder setExperimentListString(String experimentListString) {
            this.experimentListString = experimentListString;
            return this;
        }

        public TrackingDataBuilder setPreviousView(String previousView) {
            this.previousView = previousView;
            return this;
        }

        public TrackingDataBuilder setCurrentView(String currentView) {
            this.currentView = currentView;
            return this;
        }

        public TrackingDataBuilder setCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public TrackingDataBuilder setProductRank(int productRank) {
            this.productRank = productRank;
            return this;
        }

        public TrackingDataBuilder setPreviousUnits(int previousUnits) {
            this.previousUnits = previousUnits;
            return this;
        }

        public TrackingDataBuilder setPreviousCartAmount(float previousCartAmount) {
            this.previousCartAmount = previousCartAmount;
            return this;
        }

        public TrackingDataBuilder setUpdatedUnits(int updatedUnits) {
            this.updatedUnits = updatedUnits;
            return this;
        }

        public TrackingDataBuilder setUpdatedCartAmount(float updatedCartAmount) {
            this.updatedCartAmount = updatedCartAmount;
            return this;
        }

        public TrackingDataBuilder setEventCategory(String eventCategory) {
            this.eventCategory = eventCategory;
            return this;
        }

        public TrackingDataBuilder setFromRecommendation(boolean fromRecommendation) {
            isFromRecommendation = fromRecommendation;
            return this;
        }

        public TrackingDataBuilder setPreviousViewedProductId(int previousViewedProductId) {
            this.previousViewedProductId = previousViewedProductId;
            return this;
        }

        public TrackingDataBuilder setPreviousViewedProductName(String previousViewedProductName) {
            this.previousViewedProductName = previousViewedProductName;
            return this;
        }

        public TrackingDataBuilder setPreviousRecommendationProductList(String previousRecommendationProductList) {
            this.previousRecommendationProductList = previousRecommendationProductList;
            return this;
        }

        public TrackingDataBuilder setCurrentRecommendationProductList(String currentRecommendationProductList) {
            this.currentRecommendationProductList = currentRecommendationProductList;
            return this;
        }

        /**
         * Generic so that any element type can be serialized. An empty list gives "", while a list
         * of TrackingProduct objects gives their JSON array. The list must not be null.
         */
        public <T> TrackingDataBuilder setProductListString(List<T> productList) {
            this.productListString = productList.isEmpty() ? "" : JsonUtils.getInstance().toJson(productList);
            return this;
        }

        /**
         * An empty list gives ""; otherwise the result is JSON of the TrackingBrand projections.
         */
        public TrackingDataBuilder setBrandListString(List<TrackingBrand> trackingBrandList) {
            this.brandListString = trackingBrandList.isEmpty() ? "" : JsonUtils.getInstance().toJson(trackingBrandList);
            return this;
        }

        public TrackingDataBuilder setDeliveryCharges(float deliveryCharges) {
            this.deliveryCharges = deliveryCharges;
            return this;
        }

        public TrackingDataBuilder setConciergeCharges(float conciergeCharges) {
            this.conciergeCharges = conciergeCharges;
            return this;
        }

        public TrackingDataBuilder setFromCartRecommendation(boolean fromCartRecommendation) {
            isFromCartRecommendation = fromCartRecommendation;
            return this;
        }

        public TrackingDataBuilder setTrackingBrand(TrackingBrand trackingBrand) {
            this.trackingBrand = trackingBrand;
            return this;
        }

        public TrackingDataBuilder setTrackingProduct(TrackingProduct trackingProduct) {
            this.trackingProduct = trackingProduct;
            return this;
        }

        public TrackingDataBuilder setPromotionCode(String promotionCode) {
            this.promotionCode = promotionCode;
            return this;
        }

        public TrackingDataBuilder setSuccessfullyApplied(boolean successfullyApplied) {
            isSuccessfullyApplied = successfullyApplied;
            return this;
        }

        public TrackingDataBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public TrackingDataBuilder setPromotionCodeValue(float promotionCodeValue) {
            this.promotionCodeValue = promotionCodeValue;
            return this;
        }

        public TrackingDataBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public TrackingDataBuilder setDefaultAddress(String defaultAddress) {
            this.defaultAddress = defaultAddress;
            return this;
        }

        public TrackingDataBuilder setSelectedAddress(String selectedAddress) {
            this.selectedAddress = selectedAddress;
            return this;
        }

        public TrackingDataBuilder setDefaultPaymentMethod(String defaultPaymentMethod) {
            this.defaultPaymentMethod = defaultPaymentMethod;
            return this;
        }

        public TrackingDataBuilder setSelectedPaymentMethod(String selectedPaymentMethod) {
            this.selectedPaymentMethod = selectedPaymentMethod;
            return this;
        }

        public TrackingDataBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Same conversion as TrackingData.setCheckoutProducts, with the same rule that the list
         * must not be null.
         */
        public TrackingDataBuilder setCheckoutProducts(List<TrackingCheckoutProduct> checkoutProducts) {
            this.checkoutProducts = checkoutProducts.isEmpty() ? "" : JsonUtils.getInstance().toJson(checkoutProducts);
            return this;
        }

        public TrackingDataBuilder setOrderFrequency(String orderFrequency) {
            this.orderFrequency = orderFrequency;
            return this;
        }

        public TrackingDataBuilder setHashedEmail(String hashedEmail) {
            this.hashedEmail = hashedEmail;
            return this;
        }

        public TrackingDataBuilder setShipping(float shipping) {
            this.shipping = shipping;
            return this;
        }

        public TrackingDataBuilder setTax(float tax) {
            this.tax = tax;
            return this;
        }

        public TrackingDataBuilder setTotalFulfillment(int totalFulfillment) {
            this.totalFulfillment = totalFulfillment;
            return this;
        }

        public TrackingDataBuilder setOrderAmount(float orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public TrackingDataBuilder setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public TrackingDataBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public TrackingDataBuilder setOrderGuid(String orderGuid) {
            this.orderGuid = orderGuid;
            return this;
        }

        public TrackingDataBuilder setEarliestAvailableTimeslot(String earliestAvailableTimeslot) {
            this.earliestAvailableTimeslot = earliestAvailableTimeslot;
            return this;
        }

        public TrackingDataBuilder setSelectedTimeslot(String selectedTimeslot) {
            this.selectedTimeslot = selectedTimeslot;
            return this;
        }

        /**
         * Produces JSON, or "" for an empty list, from DeliveryTimeSlot objects. The String
         * overload that follows keeps its text unchanged.
         */
        public TrackingDataBuilder setDeliveryTimeslot(List<DeliveryTimeSlot> deliveryTimeslot) {
            this.deliveryTimeslot = deliveryTimeslot.isEmpty() ? "" : JsonUtils.getInstance().toJson(deliveryTimeslot);
            return this;
        }

        public TrackingDataBuilder setDeliveryTimeslot(String deliveryTimeslot) {
            this.deliveryTimeslot = deliveryTimeslot;
            return this;
        }

        public TrackingDataBuilder setCategoryRank(int categoryRank) {
            this.categoryRank = categoryRank;
            return this;
        }

        public TrackingDataBuilder setTagId(int tagId) {
            this.tagId = tagId;
            return this;
        }

        public TrackingDataBuilder setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        /**
         * An empty category list gives ""; otherwise the result is JSON of the TrackingCategory
         * objects.
         */
        public TrackingDataBuilder setCategoryListString(List<TrackingCategory> categoryList) {
            this.categoryListString = categoryList.isEmpty() ? "" : JsonUtils.getInstance().toJson(categoryList);
            return this;
        }

        public TrackingDataBuilder setRecommenderName(String recommenderName) {
            this.recommenderName = recommenderName;
            return this;
        }

        public TrackingDataBuilder setCollectionName(String collectionName) {
            this.collectionName = collectionName;
            return this;
        }

        public TrackingDataBuilder setCollectionType(String collectionType) {
            this.collectionType = collectionType;
            return this;
        }

        public TrackingDataBuilder setWidgetName(String widgetName) {
            this.widgetName = widgetName;
            return this;
        }

        public TrackingDataBuilder setWidgetId(int widgetId) {
            this.widgetId = widgetId;
            return this;
        }

        public TrackingDataBuilder setWidgetIndex(int widgetIndex) {
            this.widgetIndex = widgetIndex;
            return this;
        }

        public TrackingDataBuilder setCollectionSize(int collectionSize) {
            this.collectionSize = collectionSize;
            return this;
        }

        public TrackingDataBuilder setScrollDirection(String scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        public TrackingDataBuilder setVertical(boolean vertical) {
            isVertical = vertical;
            return this;
        }

        public TrackingDataBuilder setSpecialRequests(String specialRequests) {
            this.specialRequests = specialRequests;
            return this;
        }

        public TrackingDataBuilder setAddressType(String addressType) {
            this.addressType = addressType;
            return this;
        }

        /**
         * Tag projections become JSON, and an empty list becomes "".
         */
        public TrackingDataBuilder setTrackingTagListString(List<TrackingTag> trackingTagList) {
            this.trackingTagListString = trackingTagList.isEmpty() ? "" : JsonUtils.getInstance().toJson(trackingTagList);
            return this;
        }

        /**
         * Restaurant projections become JSON, and an empty list becomes "". The list must not be
         * null.
         */
        public TrackingDataBuilder setTrackingRestaurantListString(List<TrackingRestaurant> trackingRestaurantList) {
            this.trackingRestaurantListString = trackingRestaurantList.isEmpty() ? "" : JsonUtils.getInstance().toJson(trackingRestaurantList);
            return this;
        }

        public TrackingDataBuilder setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
            return this;
        }

        public TrackingDataBuilder setRestaurantId(int restaurantId) {
            this.restaurantId = restaurantId;
            return this;
        }

        public TrackingDataBuilder setActionValue(String actionValue) {
            this.actionValue = actionValue;
            return this;
        }

        public TrackingDataBuilder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public TrackingDataBuilder setActionPosition(int actionPosition) {
            this.actionPosition = actionPosition;
            return this;
        }

        /**
         * Accepts null, like the TrackingData setter of the same name.
         */
        public TrackingDataBuilder setTrackingProductAddOnListString(List<TrackingProductAddOn> trackingProductAddOnList) {
            this.trackingProductAddOnListString = trackingProductAddOnList != null && !trackingProductAddOnList.isEmpty() ? JsonUtils.getInstance().toJson(trackingProductAddOnList) : "";
            return this;
        }

        public TrackingDataBuilder setMinOrderCharges(float minOrderCharges) {
            this.minOrderCharges = minOrderCharges;
            return this;
        }

        public TrackingDataBuilder setFromSearch(boolean fromSearch) {
            isFromSearch = fromSearch;
            return this;
        }

        /**
         * Serializes the whole suggestion list object without an empty check, so even an object
         * whose lists are empty produces JSON text.
         */
        public TrackingDataBuilder setSuggestionList(TrackingSuggestionList suggestionList) {
            this.trackingSuggestionString = JsonUtils.getInstance().toJson(suggestionList);
            return this;
        }

        public TrackingDataBuilder setSuggestionRank(int suggestionRank) {
            this.suggestionRank = suggestionRank;
            return this;
        }

        public TrackingDataBuilder setSuggestionType(String suggestionType) {
            this.suggestionType = suggestionType;
            return this;
        }

        public TrackingDataBuilder setSuggestionValue(String suggestionValue) {
            this.suggestionValue = suggestionValue;
            return this;
        }

        /**
         * The same flag can also be set through the public isSuggested field.
         */
        public TrackingDataBuilder setSuggested(boolean suggested) {
            isSuggested = suggested;
            return this;
        }

        public TrackingDataBuilder setStoreRank(int storeRank) {
            this.storeRank = storeRank;
            return this;
        }

        public TrackingDataBuilder setTotalDealsAvailable(int totalDealsAvailable) {
            this.totalDealsAvailable = totalDealsAvailable;
            return this;
        }

        public TrackingDataBuilder setDeal(StoreDeal trackingDeal) {
            this.deal = trackingDeal;
            return this;
        }

        public TrackingDataBuilder setHasGlobalSearchBar(boolean hasGlobalSearchBar) {
            this.hasGlobalSearchBar = hasGlobalSearchBar;
            return this;
        }

        /**
         * Each call makes a new TrackingData from the builder's current values, so one builder can
         * produce several records. Object fields are shared among all records built from it.
         */
        public TrackingData build() {
            return new TrackingData(this);
        }
    }
}
