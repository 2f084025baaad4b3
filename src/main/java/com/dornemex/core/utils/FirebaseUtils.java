/*
 * Builds slash-separated data paths for fulfilments, customer carts and users, and checks whether
 * a token's expiry time has passed. Each path comes from a fixed template whose placeholders, such
 * as {fulfilmentId}, {userID}, {cartToken} and {brandID}, are filled by String.replace. Nested
 * paths append segments to the result of a shorter builder, so editing a base template such as the
 * fulfilment or cart root changes every path built on it. The CART_* names equal the child
 * segments that some cart builders append.
 */
package com.dornemex.core.utils;

import androidx.annotation.NonNull;

public class FirebaseUtils {

    /**
     * Equals the last segment of getCustomerCartPhoneNumberUrl; changing one without the other
     * makes them name different children.
     */
    public static final String CART_CONTACT_PHONE_NUMBER = "contactPhoneNumber";

    /**
     * Equals the segment that getCartReplacementPreferenceUrl appends under a cart.
     */
    public static final String CART_REPLACEMENT_PREFERENCE = "replacementPreference";

    /**
     * Equals the segment that getCustomerCartNotesUrl appends under a cart.
     */
    public static final String CART_CUSTOMER_NOTES = "customerNotes";

    /**
     * Equals the segment that getCustomerCartLockUrl appends under a cart.
     */
    public static final String CART_LOCK = "lock";

    /**
     * Equals the segment that getCustomerCartShippingAddressUrl appends under a cart.
     */
    public static final String CART_SHIPPING_ADDRESS = "shippingAddress";

    /**
     * expireTimeSec is in seconds and is scaled to milliseconds before it is compared with the
     * wall clock, so 100 becomes 100,000 ms; the token counts as expired only once the current
     * time is strictly later, and an exact match is not expired.
     */
    public static boolean isFirebaseTokenExpired(long expireTimeSec) {
        return expireTimeSec * 1000 < System.currentTimeMillis();
    }

    public static String getFulfilmentCartUrl(@NonNull String fulfilmentId) {
        // replace substitutes every occurrence of the placeholder literally, with no escaping, so
        // id "42" gives "fulfillments/fulfillment-42"; a slash inside the id would add path
        // levels.
        String url = "fulfillments/fulfillment-{fulfilmentId}";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getNumberOfBagsUrl(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/numberOfBags";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getReceiptPhotosUrl(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/receiptPhotos";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    /**
     * Adds the photo id as a child of the photos path, so fulfilment "42" and photo "p1" give
     * "fulfillments/fulfillment-42/receiptPhotos/p1".
     */
    public static String getReceiptPhotosUrl(@NonNull String fulfilmentId, @NonNull String photoId) {
        return getReceiptPhotosUrl(fulfilmentId) + "/" + photoId;
    }

    public static String getOrderItemsUrl(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/items";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getReplacementItemsUrl(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/replacementItems";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getItemSuggestionsUrl(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/itemSuggestions";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getCartShopperCurrentStatusEndpoint(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/shopperCurrentStatus";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getCartDelivererCurrentStatusEndpoint(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/delivererCurrentStatus";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    /**
     * Both placeholders are filled, so fulfilment "42" and user "7" give
     * "fulfillments/fulfillment-42/trackingData/user-7".
     */
    public static String getCartDelivererTrackEndpoint(@NonNull String fulfilmentId, @NonNull String userID) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/trackingData/user-{userID}";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        url = url.replace("{userID}", userID);
        return url;
    }

    public static String getCartTracksEndpoint(@NonNull String fulfilmentId, @NonNull String userID) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/tracks";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        url = url.replace("{userID}", userID);
        return url;
    }

    public static String getReconDataEndpoint(@NonNull String fulfillmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/reconData";
        url = url.replace("{fulfilmentId}", fulfillmentId);
        return url;
    }

    /**
     * The receipt id is appended after substitution as its own child, giving for example
     * "fulfillments/fulfillment-42/receiptData/r1".
     */
    public static String getReceiptDataEndpoint(@NonNull String fulfillmentId, @NonNull String receiptId){
        String url = "fulfillments/fulfillment-{fulfilmentId}/receiptData";
        url = url.replace("{fulfilmentId}", fulfillmentId);
        url = url + "/" + receiptId;
        return url;
    }

    public static String getFulfillmentDelivererEndpoint(@NonNull String fulfillmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/deliverer";
        url = url.replace("{fulfilmentId}", fulfillmentId);
        return url;
    }

    /**
     * Produces the same path as getUserCurrentLocationEndpoint for the same user id.
     */
    public static String getDelivererLocationEndpoint(@NonNull String userID) {
        String url = "users/user-{userID}/currentLocation";
        url = url.replace("{userID}", userID);
        return url;
    }

    public static String getCartStatusHistoryEndpoint(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/statusHistory";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getCartStatusHistoryDataEndpoint(@NonNull String fulfilmentId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/statusHistoryData";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        return url;
    }

    public static String getUserCurrentLocationEndpoint(@NonNull String userID) {
        String url = "users/user-{userID}/currentLocation";
        return url.replace("{userID}", userID);
    }

    /**
     * Cart paths are keyed by the raw token with no prefix, unlike the "fulfillment-" and "user-"
     * prefixes, so token "abc" gives "carts/abc"; most cart builders below append to this.
     */
    public static String getCustomerCartUrl(@NonNull String cartToken) {
        String url = "carts/{cartToken}";
        url = url.replace("{cartToken}", cartToken);
        return url;
    }

    public static String getCartCouponUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/coupon";
    }

    public static String getCartReplacementPreferenceUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/replacementPreference";
    }

    /**
     * Uses its own copy of the cart template but reaches the same root, so token "abc" and item
     * "P9" give "carts/abc/customerReplacements/cartItemP9".
     */
    public static String getCartReplacementItemsUrl(@NonNull String cartToken, @NonNull String productItemId) {
        String url = "carts/{cartToken}";
        url = url.replace("{cartToken}", cartToken);
        url += "/customerReplacements/" + getCustomerReplacementId(productItemId);
        return url;
    }

    public static String getCartCompanyUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/company";
    }

    /**
     * The brand is substituted before the product item, so brand "B1" and item "P9" give
     * "cart-B1-item-P9", the key used under a brand cart's items.
     */
    public static String getCartItemId(@NonNull String brandId, @NonNull String productItemId) {
        String id = "cart-{brandID}-item-{ProductItemID}";
        id = id.replace("{brandID}", brandId);
        id = id.replace("{ProductItemID}", productItemId);
        return id;
    }

    public static String getCustomerReplacementId(String productItemId) {
        String id = "cartItem{ProductItemID}";
        id = id.replace("{ProductItemID}", productItemId);
        return id;
    }

    public static String getCustomerCartItemsUrl(@NonNull String cartToken, @NonNull String brandId) {
        return getCustomerCartBrandUrl(cartToken, brandId) + "/items";
    }

    /**
     * Token "abc", brand "B1" and item "P9" give
     * "carts/abc/brand-carts/brand-cart-B1/items/cart-B1-item-P9".
     */
    public static String getCustomerCartItemUrl(@NonNull String cartToken, @NonNull String brandId, @NonNull String productItemId) {
        return getCustomerCartItemsUrl(cartToken, brandId) + "/" + getCartItemId(brandId, productItemId);
    }

    /**
     * Uses the caller's key as it is, instead of the key getCartItemId would build.
     */
    public static String getCustomerCartItemUrlWithCustomKey(@NonNull String cartToken, @NonNull String brandId, @NonNull String key) {
        return getCustomerCartItemsUrl(cartToken, brandId) + "/" + key;
    }

    /**
     * Returns the parent of every path from getCustomerCartBrandUrl.
     */
    public static String getCustomerCartBrands(@NonNull String cartToken) {
        String brands = "carts/{cartToken}/brand-carts";
        brands = brands.replace("{cartToken}", cartToken);
        return brands;
    }

    /**
     * Brand carts sit under "brand-carts" with a "brand-cart-" prefix, so token "abc" and brand
     * "B1" give "carts/abc/brand-carts/brand-cart-B1"; the items, delivery, shipping mode and
     * pickup paths extend this.
     */
    public static String getCustomerCartBrandUrl(@NonNull String cartToken, @NonNull String brandId) {
        String branduUrl = "carts/{cartToken}/brand-carts/brand-cart-{brandID}";
        branduUrl = branduUrl.replace("{cartToken}", cartToken);
        branduUrl = branduUrl.replace("{brandID}", brandId);
        return branduUrl;
    }

    public static String getCustomerCartShippingAddressUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/shippingAddress";
    }

    public static String getCustomerCartSharedStatusUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/shared";
    }

    public static String getCustomerCartLockUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/lock";
    }

    public static String getCustomerCartBrandDeliveryTimingUrl(@NonNull String cartToken, @NonNull String
            brandId) {
        return getCustomerCartBrandUrl(cartToken, brandId) + "/delivery";
    }

    public static String getCustomerCartBrandShippingModegUrl(@NonNull String cartToken, @NonNull String brandId) {
        return getCustomerCartBrandUrl(cartToken, brandId) + "/shippingMode";
    }

    public static String getCustomerCartBrandPickupTimingUrl(@NonNull String cartToken, @NonNull String brandId) {
        return getCustomerCartBrandUrl(cartToken, brandId) + "/pickup";
    }

    public static String getCustomerCartPhoneNumberUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/contactPhoneNumber";
    }

    public static String getCustomerCartNotesUrl(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/customerNotes";
    }

    public static String getCustomerCartCountryCode(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/countryCode";
    }

    public static String getCustomerCartCurrency(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/currency";
    }

    /**
     * Order items are keyed by the raw id with no prefix, for example ".../items/i5"; the
     * isReviewed, quantityInCart, tag, fulfillmentStatus and shopperNotes paths extend this.
     */
    public static String getOrderItemUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemsUrl(fulfilmentId) + "/" + orderItemId;
    }

    /**
     * Replacement items are also keyed by raw id, such as ".../replacementItems/r2", and the
     * quantityInCart and previewImageUrl paths extend this.
     */
    public static String getReplacementItemUrl(@NonNull String fulfilmentId, @NonNull String replacementItemId) {
        return getReplacementItemsUrl(fulfilmentId) + "/" + replacementItemId;
    }

    public static String getReplacementItemQuantityInCartUrl(@NonNull String fulfilmentId, @NonNull String replacementItemId) {
        return getReplacementItemUrl(fulfilmentId, replacementItemId) + "/quantityInCart";
    }

    public static String getReplacementItemPhotoPathUrl(@NonNull String fulfilmentId, @NonNull String replacementItemId) {
        return getReplacementItemUrl(fulfilmentId, replacementItemId) + "/previewImageUrl";
    }

    public static String getItemSuggestionUrl(@NonNull String fulfilmentId, @NonNull String itemSuggestionId) {
        return getItemSuggestionsUrl(fulfilmentId) + "/" + itemSuggestionId;
    }

    public static String getOrderItemReviewedUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemUrl(fulfilmentId, orderItemId) + "/isReviewed";
    }

    public static String getOrderItemQuantityInCartUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemUrl(fulfilmentId, orderItemId) + "/quantityInCart";
    }

    public static String getOrderItemStatusTagUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemUrl(fulfilmentId, orderItemId) + "/tag";
    }

    public static String getOrderItemFulfilmentStatusUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemUrl(fulfilmentId, orderItemId) + "/fulfillmentStatus";
    }

    public static String getOrderItemShopperNotesUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        return getOrderItemUrl(fulfilmentId, orderItemId) + "/shopperNotes";
    }

    /**
     * Rebuilt from a full template rather than getOrderItemUrl, yet it yields the same item
     * prefix: fulfilment "42" and item "i5" give
     * "fulfillments/fulfillment-42/items/i5/isCustomerReplacementItemFound".
     */
    public static String getOrderItemCustomerReplacementFoundUrl(@NonNull String fulfilmentId, @NonNull String orderItemId) {
        String url = "fulfillments/fulfillment-{fulfilmentId}/items/{itemID}/isCustomerReplacementItemFound";
        url = url.replace("{fulfilmentId}", fulfilmentId);
        url = url.replace("{itemID}", orderItemId);
        return url;
    }

    /**
     * Token "abc" gives "carts/abc/acceptedAlcoholAgreement".
     */
    public static String getCustomerCartAcceptedAlcoholAgreement(@NonNull String cartToken) {
        return getCustomerCartUrl(cartToken) + "/acceptedAlcoholAgreement";
    }
}
