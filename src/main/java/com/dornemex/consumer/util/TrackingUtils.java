package com.dornemex.consumer.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.exception.InvalidOrderException;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RetryWithDelay;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * Static helpers that turn cart, order, search and listing data into the values sent with
 * analytics events. Ranks returned here are 1-based, and 0 means missing input or no match.
 */
public class TrackingUtils {

    /**
     * A new random UUID on every call, so callers must keep the result to tie the events of one
     * search together.
     */
    public static String getSearchId() {
        return UUID.randomUUID().toString();
    }

    /**
     * @param list The api response list (for popular keywords, tags, etc).
     * @return The {@code List<TrackingTag>} built from the given tags.
     */
    public static List<TrackingData.TrackingTag> parseTrackingTagList(List<Tag> list) {
        List<TrackingData.TrackingTag> trackingTagList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return trackingTagList;
        }

        for (Tag tag : list) {
            trackingTagList.add(new TrackingData.TrackingTag(tag));
        }
        return trackingTagList;
    }

    /**
     * @param list The api response list (for restaurants, trending restaurants, etc).
     * @return The {@code List<TrackingRestaurant>} built from the given brands.
     */
    public static List<TrackingData.TrackingRestaurant> parseTrackingRestaurantList(
            List<Brand> list) {
        List<TrackingData.TrackingRestaurant> trackingRestaurantList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return trackingRestaurantList;
        }

        for (Brand brand : list) {
            trackingRestaurantList.add(new TrackingData.TrackingRestaurant(brand));
        }
        return trackingRestaurantList;
    }

    /**
     * Get the integer type of a tag's id.
     *
     * @return tag's id as an integer.
     */
    public static int getIntegerTagId(Tag tag) {
        // Ids of zero or below, and a null tag, all map to 0, so 0 cannot tell "no tag" from a tag
        // whose id is 0.
        return (tag != null && tag.getId() > 0) ? tag.getId() : 0;
    }

    /**
     * Get the integer type of a brand's id.
     *
     * @return brand's id as an integer.
     */
    public static int getIntegerBrandId(Brand brand) {
        int id = 0;
        if (brand != null && !TextUtils.isEmpty(brand.getId())) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id. Only null or
            // empty ids fall back to 0.
            id = Integer.parseInt(brand.getId());
        }
        return id;
    }

    public static List<TrackingData.TrackingCategory> getTrackingCategoryList(List<Category> list) {
        List<TrackingData.TrackingCategory> trackingCategoryList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return trackingCategoryList;
        }

        for (Category category : list) {
            trackingCategoryList.add(new TrackingData.TrackingCategory(category));
        }
        return trackingCategoryList;
    }

    /**
     * Get the rank (order) of a food category in the list of the brand's existing categories.
     *
     * @return food category's rank (order) (zero means not found).
     */
    public static int getFoodCategoryRank(List<Category> brandCategories, Category category) {
        if (brandCategories == null || brandCategories.isEmpty()) {
            return 0;
        }

        // start from 1 instead of 0
        int rank = 0;
        for (int i = 0; i < brandCategories.size(); i++) {
            // Compares ids with equals, so a null category or a list entry with a null id throws
            // instead of returning 0.
            if (brandCategories.get(i).getId().equals(category.getId())) {
                // Converts the 0-based index to a 1-based rank, e.g. index 2 gives rank 3.
                rank = i + 1;
                break;
            }
        }

        return rank;
    }

    public static List<TrackingData.TrackingProductAddOn> getTrackingProductAddOnList(
            SparseArray<List<Integer>> productAddOnSelection,
            SparseIntArray selectedProductQuantity) {
        List<TrackingData.TrackingProductAddOn> productAddOnList = new ArrayList<>();
        if (productAddOnSelection == null) {
            return productAddOnList;
        }

        for (int i = 0; i < productAddOnSelection.size(); i++) {
            List<TrackingData.TrackingProductAddOn.TrackingProductSelection> productSelectionList
                    = new ArrayList<>();
            int productAddOnId = productAddOnSelection.keyAt(i);
            List<Integer> productSelection = productAddOnSelection.valueAt(i);
            if (productSelection != null && !productSelection.isEmpty()) {
                for (Integer productId : productSelection) {
                    // Product ids missing from selectedProductQuantity get quantity 0 from
                    // SparseIntArray.get. A null quantity array throws here.
                    int quantity = selectedProductQuantity.get(productId);
                    productSelectionList.add(new TrackingData.TrackingProductAddOn
                            .TrackingProductSelection(productId, quantity));
                }
            }
            // Every add-on group is emitted, including one with no selections, which is sent with
            // an empty selection list.
            productAddOnList.add(new TrackingData.TrackingProductAddOn(
                    productAddOnId,
                    productSelectionList));
        }

        return productAddOnList;
    }

    /**
     * Joins the ids of the given products, e.g. {@code "1,2,3,4,5"}.
     *
     * @return The product id list in String.
     */
    public static String getProductListString(List<Product> list) {
        if (list != null && list.size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (Product product : list) {
                stringList.add(String.valueOf(product.getId()));
            }
            return Joiner.on(",").join(stringList);
        } else {
            return "";
        }
    }

    /**
     * Collects the SKU of every order item, keyed by its product id.
     *
     * @return Map of productId to sku.
     */
    public static HashMap<String, String> parseProductIdAndSku(Map<String, Object> map) {

        HashMap<String, String> productIdSkuMap = new HashMap<>();

        // Expects a parsed JSON map whose "orderItems" entry is a list of maps. Any other shape
        // fails with ClassCastException rather than returning empty.
        if (map == null || map.isEmpty() || map.get("orderItems") == null) {
            return productIdSkuMap;
        }
        List<Map<String, Object>> orderItemList = (List<Map<String, Object>>) map.get("orderItems");
        if (orderItemList == null || orderItemList.isEmpty()) {
            return productIdSkuMap;
        }

        for (Map<String, Object> orderItemMap : orderItemList) {

            String sku = "";
            Double productId = 0d;

            if (orderItemMap.get("sku") != null) {
                sku = (String) orderItemMap.get("sku");
            }

            if (orderItemMap.get("product") != null) {
                Map<String, Object> productMap = (Map<String, Object>) orderItemMap.get("product");
                if (productMap != null && !productMap.isEmpty()) {
                    // JSON numbers arrive as Double, so the id is cast to Double and then narrowed
                    // with intValue. For example, 123.0 becomes the key "123".
                    productId = (Double) productMap.get("id");
                }
            }
            // Items without a product id are keyed "0". When there are several of them, or
            // duplicate product ids, the last item's sku wins.
            productIdSkuMap.put(String.valueOf(productId != null ? productId.intValue(): 0),
                    sku);


        }

        return productIdSkuMap;
    }

    /**
     * This method is used for getting SKU ID for products from orders.
     *
     * @param orderCorpMap Map of productIds and their corresponding SKU IDs.
     * @param item CartItem which needs to be queried for SKU ID.
     * @return the SKU ID of the product as a String.
     */
    public static String getSkuIdForCorrespondingProduct(HashMap<String, String> orderCorpMap,
                                                         @NonNull CartItem item) {

        if (orderCorpMap == null || orderCorpMap.isEmpty()) {
            return "";
        }
        // Lookup is by the item's product id as a string, so keys must match the "123" form built
        // by parseProductIdAndSku.
        if (!orderCorpMap.containsKey(item.getProductId())) {
            return "";
        }
        String sku = orderCorpMap.get(item.getProductId());
        if (sku == null) {
            sku = "";
        }
        return sku;
    }

    /**
     * @return An object encapsulating common data of a cart.
     */
    public static TrackingData getCommonData(@NonNull CartData cart) {
        List<TrackingData.TrackingProduct> trackingProductList = new ArrayList<>();
        List<TrackingData.TrackingBrand> trackingBrandList = new ArrayList<>();

        HashMap<String, BrandCartData> brandCartsMap = cart.getBrandCarts();
        if (brandCartsMap == null || brandCartsMap.isEmpty()) {
            // With no brand carts, the builder still gets empty lists, so the result has empty
            // product and brand strings but a real cart total.
            return new TrackingData.TrackingDataBuilder()
                    .setProductListString(trackingProductList)
                    .setBrandListString(trackingBrandList)
                    .setUpdatedCartAmount(cart.getTotalPrice())
                    .build();
        } // other cases

        for (BrandCartData brandCartData : brandCartsMap.values()) {
            HashMap<String, CartItem> itemsMap = brandCartData.getItems();
            // The brand is added before its items are checked, so a brand whose cart has no items
            // still appears in the brand list.
            trackingBrandList.add(new TrackingData.TrackingBrand(brandCartData));

            if (itemsMap == null || itemsMap.isEmpty()) {
                // the brand is still tracked even when its cart has no items
                continue;
            } // other cases

            for (CartItem item : itemsMap.values()) {
                TrackingData.TrackingProduct trackingProduct
                        = new TrackingData.TrackingProduct(item);
                trackingProductList.add(trackingProduct);
            }
        }

        return new TrackingData.TrackingDataBuilder()
                .setProductListString(trackingProductList)
                .setBrandListString(trackingBrandList)
                .setUpdatedCartAmount(cart.getTotalPrice())
                .build();
    }

    /**
     * Get the rank (order) of a product in its corresponding {@code BrandCartData} object.
     *
     * @return product's rank (order); zero for missing input, the item count when not found.
     */
    public static int getProductRank(BrandCartData brandCartData, CartItem item) {
        // start from 1 instead of 0
        int rank = 0;
        if (brandCartData == null || item == null
                || brandCartData.getItems() == null || brandCartData.getItems().isEmpty()) {
            return rank;
        } // other cases

        // Rank follows the HashMap key iteration order, not the order items were added, so it can
        // change as the map changes.
        Set<String> productIds = brandCartData.getItems().keySet();
        for (String id : productIds) {
            rank++;
            // When no key matches, the loop runs to the end and the rank equals the number of
            // items, not 0.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(item.getId())
                    && id.equals(item.getId())) {
                break;
            }
        }

        return rank;
    }

    /**
     * Fetches the order tracking details, then the last order, and sends the purchase tracking.
     *
     * @param session   Session user data.
     * @param cartData  User cart.
     * @param orderId   Order Id needed to fetch order details.
     */
    public static void completePayment(Session session, CartData cartData, final String orderId) {
        ApplicationEx.getInstance().getNetworkService().getOrderService().getOrderTracking(orderId, new NetworkResponseListener() {
            @Override
            public void handleResponse(HashMap responseHeaders, Object data, Bundle metadata) {
                // The raw response is assumed to be a Map. Any other type throws
                // ClassCastException here.
                handleOrderTracking(responseHeaders, (Map) data, metadata);
            }

            public void handleOrderTracking(HashMap<String, String> responseHeaders, Map<String, Object> data, Bundle metadata) {
                // Reads data before the null check below, so a null body throws here. A missing
                // "firstPurchase" gives a null Boolean, which throws when it is unboxed into the
                // boolean parameter.
                Boolean firstOrder = (Boolean) data.get("firstPurchase");
                HashMap<String, String> orderCorpMap = null;
                String taxAmount = "";
                String shippingAmount = "";
                if (data != null && !data.isEmpty()) {
                    taxAmount = (String) data.get("taxAmount");
                    shippingAmount = (String) data.get("shippingAmount");
                    orderCorpMap = parseProductIdAndSku(data);
                }
                fetchLastOrderForTracking(firstOrder, taxAmount, shippingAmount, orderCorpMap, session, cartData);

            }

            @Override
            public void onError(HBError error) {
                LogUtils.e("TrackingUtils", error);
                // A failed tracking request does not stop purchase tracking. It continues with
                // first-order false, empty amounts and no sku map.
                fetchLastOrderForTracking(false, "", "", null, session, cartData);
            }
        });

    }

    private static void fetchLastOrderForTracking(final boolean firstOrder,
                                         final String taxAmount, final String shippingAmount,
                                         final HashMap<String, String> orderCorpMap,
                                         final Session session, final CartData cartData) {
        if (cartData != null) {
            // Assumes the cart has at least one brand cart. Its shipping mode selects which last
            // order is fetched.
            final ShippingMode shippingMode = cartData.getFirstBrandCart().getShippingMode();
            ApplicationEx.getInstance().getNetworkService().getOrderService()
                    .getLastOrder(session.getCurrentServiceType(), 2, shippingMode)
                    .retryWhen(new RetryWithDelay(3, 30, TimeUnit.SECONDS,
                            TrackingUtils::isInvalidOrderError))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            order -> trackCompletedOrder(session, cartData, firstOrder,
                                    taxAmount, shippingAmount, orderCorpMap, order),
                            TrackingUtils::logOrderError
                    );
        }
    }

    private static boolean isInvalidOrderError(Throwable e) {
        return (e instanceof InvalidOrderException);
    }

    private static void trackCompletedOrder(Session session, CartData cartData,
                                            boolean firstOrder,
                                            String taxAmount, String shippingAmount,
                                            HashMap orderCorpMap, Order order) {
        String orderId = "";
        String orderGuid = "";
        String totalAmount = "0";
        if (order != null) {
            if (order.getId() != null) {
                orderId = order.getId();
            }
            if (order.getOrderGuid() != null) {
                orderGuid = order.getOrderGuid();
            }
            if (!TextUtils.isEmpty(order.getTotalAmount())) {
                totalAmount = order.getTotalAmount();
            }
        }
        // Here order is dereferenced without a null check, unlike the guarded fields above, so a
        // null order throws.
        AnalyticsHandler.getInstance().trackPurchase(orderId, orderGuid,
                order.getSubtotalAmount(), totalAmount, order.getTotalFees(),
                order.getTotalDiscount(),
                session.getServiceCartToken(), cartData, firstOrder,
                session.getCurrentServiceType(),
                session.getCurrentCountryCode());
        AnalyticsHandler.getInstance().trackOrderCompleted(cartData, session, order,
                taxAmount, shippingAmount, orderCorpMap);
    }

    private static void logOrderError(Throwable throwable) {
        // An InvalidOrderException reaching here means the retries were used up. It is logged
        // under a different remote key from other errors.
        if (throwable instanceof InvalidOrderException) {
            RemoteLogger.getInstance().logError("caught_exception",
                    throwable.getMessage());
        } else {
            RemoteLogger.getInstance()
                    .logError("invalid_data", throwable.getMessage());
        }
        LogUtils.e("TrackingUtils", throwable.getMessage());
    }

    /**
     * @return All brand data of a single cart in JSON String format.
     */
    public static String parseCartBrandList(CartData cartData) {
        if (cartData == null || cartData.getBrandCartsSize() == 0) {
            return "";
        } // other cases

        List<TrackingData.TrackingBrand> brandList = new ArrayList<>();
        HashMap<String, BrandCartData> brandCartsMap = cartData.getBrandCarts();

        for (BrandCartData brandCartData : brandCartsMap.values()) {
            brandList.add(new TrackingData.TrackingBrand(brandCartData));
        }

        // Brand order in the JSON follows the HashMap's values iteration.
        return !brandList.isEmpty() ? JsonUtils.getInstance().toJson(brandList) : "";
    }

    /**
     * @return All products data of a single cart in JSON String format.
     */
    public static String parseCartProductList(CartData cartData) {
        if (cartData == null || cartData.getBrandCartsSize() == 0) {
            return "";
        } // other cases

        List<TrackingData.TrackingProduct> productList = new ArrayList<>();
        HashMap<String, BrandCartData> brandCartsMap = cartData.getBrandCarts();

        for (BrandCartData brandCartData : brandCartsMap.values()) {
            productList.addAll(parseBrandCartProductList(brandCartData));
        }

        return !productList.isEmpty() ? JsonUtils.getInstance().toJson(productList) : "";
    }

    /**
     * @return All products data in a single brand cart.
     */
    public static List<TrackingData.TrackingProduct> parseBrandCartProductList(
            BrandCartData brandCartData) {
        if (brandCartData == null || brandCartData.getItemsAsList() == null) {
            // Returns an immutable list. Callers must copy it before adding items.
            return Collections.emptyList();
        } // other cases

        List<TrackingData.TrackingProduct> cartProductList = new ArrayList<>();

        for (CartItem item : brandCartData.getItemsAsList()) {
            cartProductList.add(new TrackingData.TrackingProduct(item));
        }

        return cartProductList;
    }

    /**
     * This method is used for adding experiment data to a {@code TrackingData} object.
     *
     * @return a {@code TrackingData} object with pre-filled experiment list.
     */
    public static TrackingData getSearchTrackingData(String searchId,
                                                     HashMap<String, Object> experimentData) {

        return new TrackingData.TrackingDataBuilder()
                        .setSearchId(searchId)
                        .setExperimentListString(Collections.singletonList(experimentData))
                        .setFromSearch(true)
                        .build();
    }

    /**
     * This method is used for adding experiment data to a {@code TrackingData} object.
     *
     * @return a {@code TrackingData} object with pre-filled experiment list.
     */
    public static TrackingData getSearchTrackingData(HashMap<String, Object> experimentData) {
        return new TrackingData.TrackingDataBuilder()
                .setExperimentListString(Collections.singletonList(experimentData))
                .setFromSearch(true)
                .build();
    }

    /**
     * Stores a copy of the {@code trackingData} object in the fragment's arguments.
     */
    public static void putTrackingDataToBundle(BaseFragment fragment, TrackingData trackingData) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        try {
            // Stores a clone, so later changes to the caller's TrackingData do not reach the
            // fragment. Any existing arguments are kept and only this key is replaced.
            args.putParcelable("ARG_TRACKING_DATA", (TrackingData) trackingData.clone());
            fragment.setArguments(args);
        } catch (CloneNotSupportedException e) {
            LogUtils.i("TrackingUtils", e.getMessage());
        }
    }

    public static void addPreviousUnitsAndPreviousCartAmount(TrackingData trackingData,
                                                              CartManager cartManager) {

        // With an empty cart the previous values are not set at all rather than set to zero, so
        // the TrackingData keeps whatever it held before.
        if (cartManager.isEmpty()) {
            return;
        }

        CartData cart = cartManager.getCartData();
        trackingData.setPreviousUnits(cart.getTotalItemsQuantity());
        trackingData.setPreviousCartAmount(
                cart.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    public static void addUpdatedUnitsAndUpdatedCartAmount(TrackingData trackingData,
                                                            CartManager cartManager) {

        // With an empty cart the updated values are not set at all rather than set to zero, so the
        // TrackingData keeps whatever it held before.
        if (cartManager.isEmpty()) {
            return;
        }

        CartData cart = cartManager.getCartData();
        trackingData.setUpdatedUnits(cart.getTotalItemsQuantity());
        trackingData.setUpdatedCartAmount(
                cart.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    /**
     * Get the {@code List<Integer>} of brand ids.
     *
     * @return the list of brand ids, if it's empty an empty list would return.
     */
    public static List<Integer> getBrandIdList(List<Brand> brandList) {
        if (brandList == null || brandList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> brandIdList = new ArrayList<>();
        for (Brand brand : brandList) {
            if (!TextUtils.isEmpty(brand.getId())) {
                // Brands with an empty id are skipped, but a non-numeric id throws
                // NumberFormatException.
                brandIdList.add(Integer.parseInt(brand.getId()));
            }
        }
        return brandIdList;
    }

    /**
     * Get the {@code List<Integer>} of store ids.
     *
     * @return the list of store ids, if it's empty an empty list would return.
     */
    public static List<Integer> getStoreIdList(List<Brand> brandList) {
        if (brandList == null || brandList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> storeIdList = new ArrayList<>();
        for (Brand brand : brandList) {
            if (!TextUtils.isEmpty(brand.getStoreId())) {
                // Brands with an empty store id are skipped, but a non-numeric store id throws
                // NumberFormatException.
                storeIdList.add(Integer.parseInt(brand.getStoreId()));
            }
        }
        return storeIdList;
    }

    /**
     * Get the {@code List<String>} of popular tags' name.
     * To be short, after iterating through a {@code List<Tag>} object
     * this method retrieves all tag names from that list.
     *
     * @return the list of tag names, if it's empty an empty list would return.
     */
    public static List<String> getTagNameList(List<Tag> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> tagNameList = new ArrayList<>();
        for (Tag tag : tagList) {
            tagNameList.add(tag.getDisplayTitle());
        }

        return tagNameList;
    }

    /**
     * Get the {@code List<Integer>} of product ids.
     *
     * @return the list of product ids, if it's empty an empty list would return.
     */
    public static List<Integer> getProductIdList(List<Product> productList) {
        if (productList == null || productList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> productIdList = new ArrayList<>();
        for (Product product : productList) {
            productIdList.add(product.getId());
        }

        return productIdList;
    }

    /**
     * Get the rank (order) of a product in a list of products.
     *
     * @return product's rank (order) (zero means not found).
     */
    public static int getProductRank(List<Product> productList, Product product) {
        int rank = 0;
        if (productList == null || productList.isEmpty() || product == null) {
            return rank;
        }

        // start from 1 instead of 0
        for (int i = 0; i < productList.size(); i++) {
            // Compares ids with ==. getId is shown as int through String.valueOf and the
            // List<Integer>, so this compares values.
            if (product.getId() == productList.get(i).getId()) {
                rank = i + 1;
                break;
            }
        }

        return rank;
    }

    /**
     * Get the rank (order) of a product within its brand's product list.
     *
     * @return product's rank (order) (zero means not found).
     */
    public static int getProductRank(Product product,
                                     HashMap<Brand, List<Product>> brandProductListMap) {
        int rank = 0;
        if (product == null || brandProductListMap.isEmpty()) {
            return rank;
        }

        Brand brand = product.getBrand();
        Set<Brand> brandSet = brandProductListMap.keySet();
        for (Brand mapBrand : brandSet) {
            if (brand != null
                    && brand.getId().equals(mapBrand.getId())) {
                // indexOf relies on Product.equals. A product not found in its brand's list gives
                // -1 + 1 = 0, meaning not found.
                rank = brandProductListMap.get(mapBrand).indexOf(product) + 1;
                break;
            }
        }
        return rank;
    }

    /**
     * Get the rank (order) of a product in a {@code List<TrackingDish>},
     * within the entry whose store id matches the product's brand.
     *
     * @return product's rank (order) (zero means not found).
     */
    public static int getTrackingProductRank(
            List<TrackingData.TrackingDish> productCarouselList, Product product) {

        if (productCarouselList == null || productCarouselList.isEmpty()) {
            return 0;
        }

        int rank = 0;
        for (int i = 0; i < productCarouselList.size(); i++) {
            // Throws if the product has no brand or store id. Store ids are compared as strings,
            // so the entry's numeric store id is converted with String.valueOf.
            if (product.getBrand().getStoreId().equals(
                    String.valueOf(productCarouselList.get(i).getStoreId()))) {
                List<Integer> carouselProductIdList = productCarouselList.get(i).getProductIds();
                if (carouselProductIdList.contains(product.getId())) {
                    rank = carouselProductIdList.indexOf(product.getId()) + 1;
                    break;
                }
            }
        }
        return rank;
    }

    /**
     * Get the rank (order) of a {@code Tag} in a list, or a popular {@code Tag}.
     *
     * @return {@code Tag}'s rank (order) (zero means not found).
     */
    public static int getTagRank(List<Tag> tagList, Tag tag) {
        int rank = 0;
        if (tagList == null || tagList.isEmpty()) {
            return rank;
        }

        // start from 1 instead of 0
        for (int i = 0; i < tagList.size(); i++) {
            // A null tag throws here, unlike the list, which is null-checked.
            if (tag.getId() == tagList.get(i).getId()) {
                rank = i + 1;
                break;
            }
        }
        return rank;
    }

    /**
     * Get the rank (order) of a popular keyword.
     *
     * @return keyword's rank (order) (zero means not found).
     */
    public static int getPopularKeywordRank(List<String> popularKeywordList, String keyword) {
        int rank = 0;
        if (popularKeywordList == null || popularKeywordList.isEmpty()) {
            return rank;
        }

        // start from 1 instead of 0
        for (int i = 0; i < popularKeywordList.size(); i++) {
            // A null keyword throws here, unlike the list, which is null-checked.
            if (keyword.equals(popularKeywordList.get(i))) {
                rank = i + 1;
                break;
            }
        }

        return rank;
    }

    /**
     * Get the rank (order) of a brand in a list of brands.
     *
     * @return brand's rank (order) (zero means not found).
     */
    public static int getBrandRank(List<Brand> brandList, Brand brand) {
        int rank = 0;
        if (brandList == null || brandList.isEmpty()) {
            return rank;
        }

        // start from 1 instead of 0
        for (int i = 0; i < brandList.size(); i++) {
            // A null brand throws here, unlike the list, which is null-checked.
            if (brand.getId().equals(brandList.get(i).getId())) {
                rank = i + 1;
                break;
            }
        }
        return rank;
    }

    /**
     * Get the rank (order) of a brand in a {@code List<TrackingDish>} object,
     * per {@code storeId} of a {@code TrackingDish} object.
     *
     * @return brand's rank (order) (zero means not found).
     */
    public static int getTrackingBrandRank(
            List<TrackingData.TrackingDish> popularBrandList, Brand brand) {

        int rank = 0;
        if (popularBrandList == null || popularBrandList.isEmpty() || brand == null) {
            return rank;
        }

        // start from 1 instead of 0
        for (int i = 0; i < popularBrandList.size(); i++) {
            if (brand.getStoreId().equals(String.valueOf(popularBrandList.get(i).getStoreId()))) {
                rank = i + 1;
                break;
            }
        }

        return rank;
    }

    public static boolean getIsSuggested(String searchedKeyword, String suggestedKeyword) {
        // Empty on either side counts as not suggested, even when both are empty.
        if (TextUtils.isEmpty(suggestedKeyword) || TextUtils.isEmpty(searchedKeyword)) {
            return false;
        }

        return searchedKeyword.equals(suggestedKeyword);
    }

    /**
     * Transform {@code HashMap<Brand, List<Product>>} object
     * into a {@code List<TrackingGlobalSearchProductCarousel>} object.
     *
     * @return The {@code List<TrackingGlobalSearchProductCarousel>},
     * note that every element represents a restaurant
     * and its related dish product id list.
     */
    public static List<TrackingData.TrackingGlobalSearchProductCarousel>
    getTrackingProductCarouselList(HashMap<Brand, List<Product>> brandProductListMap) {

        List<TrackingData.TrackingGlobalSearchProductCarousel> productCarouselList =
                new ArrayList<>();

        // A null map throws here. Only an empty one returns an empty list.
        if (brandProductListMap.isEmpty()) {
            return productCarouselList;
        }

        Set<Brand> brandSet = brandProductListMap.keySet();
        // Carousel order follows the HashMap key order, not the order brands were shown.
        for (Brand brand : brandSet) {
            TrackingData.TrackingGlobalSearchProductCarousel carousel =
                    new TrackingData.TrackingGlobalSearchProductCarousel(
                            brand,
                            getProductIdList(brandProductListMap.get(brand)));
            productCarouselList.add(carousel);
        }

        return productCarouselList;
    }
}
