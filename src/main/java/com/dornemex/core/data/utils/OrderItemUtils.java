/*
 * Reads an order item's string fields for tag, sold-by mode, unit type and fulfilment status
 * through the enums' fromTitle lookups, and builds quantities, cart amounts and display text on
 * top of them. Weight-sold items keep a unit count in quantity and grams per unit in
 * amountPerUnit, so the needed amount is their product, compared against quantityInCart. Display
 * methods pick a format through getOrderItemState and share getUnitTypeString and formatQuantity.
 * createFromSearchSuggestion turns a catalogue suggestion into a cart item, storing gram items at
 * a per-gram price so cart amounts can divide amount by amountPerUnit for every item.
 */
package com.dornemex.core.data.utils;

import android.content.Context;

import com.dornemex.core.R;
import com.dornemex.core.data.enums.OrderItemFulfilmentStatus;
import com.dornemex.core.data.enums.OrderItemTag;
import com.dornemex.core.data.enums.ShoppingListType;
import com.dornemex.core.data.enums.SoldByType;
import com.dornemex.core.data.enums.UnitType;
import com.dornemex.core.data.model.OrderItem;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.utils.CurrencyUtils;
import com.dornemex.core.utils.ValidationUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrderItemUtils {

    /**
     * Codes returned by getOrderItemState; getQuantityToDisplay switches on them.
     */
    public static final int STATE_FOUND_EXACT = 0;
    public static final int STATE_FOUND_PROMOTIONAL_ITEM = 1;
    public static final int STATE_FOUND_ENTER_WEIGHT_LATER = 2;

    public static final String ITEM_CATEGORY_UNCATEGORIZED_TEXT = "Uncategorized";

    /**
     * Up to three decimals with trailing zeros dropped, e.g. 2.5 gives 2.5 and 1.0 gives 1.
     */
    public static final DecimalFormat soldByFormat = new DecimalFormat("#.###");

    public static OrderItemTag getTagEnum(OrderItem item) {
        return OrderItemTag.fromTitle(item.getTag());
    }

    /**
     * Decided by the sold-by field, while the suggestion overload below checks the unit type,
     * matching how createFromSearchSuggestion sets WEIGHT for gram suggestions.
     */
    public static boolean isSoldByWeight(OrderItem item) {
        return (getSoldByEnum(item) == SoldByType.WEIGHT);
    }

    public static boolean isSoldByWeight(SearchSuggestion suggestion) {
        return (UnitType.fromTitle(suggestion.getUnitType()) == UnitType.GRAMS);
    }

    public static boolean isLowStock(OrderItem item) {
        return (getTagEnum(item) == OrderItemTag.LOW_STOCK);
    }

    /**
     * Only WEIGHT scales by amountPerUnit, e.g. quantity 2 × 500 grams gives 1000; ITEM, VOLUME,
     * an unmatched value or null all return the raw quantity.
     */
    public static float getSoldByQuantity(OrderItem item) {
        SoldByType soldByType = getSoldByEnum(item);
        int quantity = item.getQuantity();
        if (soldByType != null) {
            switch (soldByType) {
                case ITEM:
                    return quantity;
                case WEIGHT:
                    return quantity * item.getAmountPerUnit();
                case VOLUME:
                    return quantity;
            }
        }
        return quantity;
    }

    public static boolean isInCart(OrderItem item) {
        return item.getQuantityInCart() > 0;
    }

    public static boolean isAllInCart(OrderItem item) {
        // Exact float equality against the sold-by quantity, so any difference means not all in
        // cart.
        return getSoldByQuantity(item) == item.getQuantityInCart();
    }

    public static float getSoldByQuantityInCart(OrderItem item) {
        return item.getQuantityInCart();
    }

    /**
     * For weight items this equals getSoldByQuantity; otherwise it is the plain quantity.
     */
    public static float getTotalNeededQuantity(OrderItem item) {
        float result = item.getQuantity();

        if (isSoldByWeight(item)) {
            result = getSoldByQuantity(item);
        }

        return result;
    }

    /**
     * The cast truncates the cart amount, e.g. quantity 3 with 1.7 in cart gives 3 - 1 = 2.
     */
    public static int getRemainingQuantity(OrderItem item) {
        return item.getQuantity() - (int)item.getQuantityInCart();
    }

    public static UnitType getUnitTypeEnum(OrderItem item) {
        return UnitType.fromTitle(item.getUnitType());
    }

    public static SoldByType getSoldByEnum(OrderItem item) {
        return SoldByType.fromTitle(item.getSoldBy());
    }

    public static OrderItemFulfilmentStatus getFulfillmentStatusEnum(OrderItem item) {
        return OrderItemFulfilmentStatus.fromTitle(item.getFulfillmentStatus());
    }

    /**
     * These checks treat a null enum lookup as false, except isPending, where a missing or
     * unmatched status counts as pending.
     */
    public static boolean isReplaced(OrderItem item) {
        OrderItemFulfilmentStatus status = getFulfillmentStatusEnum(item);
        return status != null && status == OrderItemFulfilmentStatus.REPLACED;
    }

    public static boolean isFulfilled(OrderItem item) {
        OrderItemFulfilmentStatus status = getFulfillmentStatusEnum(item);
        return status != null && status == OrderItemFulfilmentStatus.FULFILLED;
    }

    public static boolean isTagged(OrderItem item) {
        OrderItemTag tag = getTagEnum(item);
        // Both a null lookup and NONE count as untagged.
        return tag != null && tag != OrderItemTag.NONE;
    }

    public static boolean isFound(OrderItem item) {
        OrderItemTag tag = getTagEnum(item);
        return tag != null && tag == OrderItemTag.FOUND;
    }

    public static boolean isPending(OrderItem item) {
        OrderItemFulfilmentStatus status = getFulfillmentStatusEnum(item);
        return status == null || status == OrderItemFulfilmentStatus.PENDING;
    }

    public static boolean isPromotional(OrderItem item) {
        OrderItemTag tag = getTagEnum(item);
        return tag != null && tag == OrderItemTag.PROMOTIONAL_ITEM;
    }

    public static boolean isNotFoundInStore (OrderItem item) {
        return (getTagEnum(item) == OrderItemTag.PRODUCT_NOT_AVAILABLE_IN_STORE);
    }

    public static boolean isOutOfStock (OrderItem item) {
        return (getTagEnum(item) == OrderItemTag.OUT_OF_STOCK);
    }

    public static boolean isNeedsReplacement (OrderItem item) {
        return (getTagEnum(item) == OrderItemTag.NEEDS_REPLACEMENT);
    }

    public static boolean isEnterWeightLater (OrderItem item) {
        return (getTagEnum(item) == OrderItemTag.ENTER_WEIGHT_LATER);
    }

    /**
     * For exact items whose cart amount differs, the needed amount goes into getQuantityLabel;
     * when they match, only the needed amount is shown. Promotional items always get the label,
     * and enter-weight-later items show a placeholder.
     */
    public static String getQuantityToDisplay(Context con, OrderItem item, ShoppingListType shoppingListType){
        switch(getOrderItemState(item)) {
            case STATE_FOUND_EXACT:
                if (getSoldByQuantity(item) != item.getQuantityInCart()) {
                    return getQuantityLabel(con, getSoldByQuantity(item), item, shoppingListType);
                } else {

                    String quantityUploaded = soldByFormat.format(getSoldByQuantity(item));
                    String unitTypeText = quantityUploaded + " " +
                            getUnitTypeString(con, getUnitTypeEnum(item), (item.getQuantityInCart() > 1));
                    return unitTypeText;
                }
            case STATE_FOUND_PROMOTIONAL_ITEM:
                return getQuantityLabel(con, getSoldByQuantity(item), item, shoppingListType);
            case STATE_FOUND_ENTER_WEIGHT_LATER:
                // Float concatenation prints one decimal, e.g. 2 × 500 gives ? (1000.0 g needed).
                return "? (" + getSoldByQuantity(item) + " g needed)";
        }

        return "";
    }

    public static String getQuantityInCartToDisplay(Context con, OrderItem item, ShoppingListType shoppingListType){
        boolean isSoldByWeight = isSoldByWeight(item);
        String unitTypeText = getUnitTypeString(con, getUnitTypeEnum(item), (item.getQuantityInCart() > 1));

        return formatQuantity(shoppingListType, isSoldByWeight, item.getQuantityInCart()) + " " + unitTypeText;
    }

    /**
     * Any other tag, including null, falls through to STATE_FOUND_EXACT.
     */
    public static int getOrderItemState(OrderItem item) {
        if (isPromotional(item)) {
            return STATE_FOUND_PROMOTIONAL_ITEM;
        } else if (isEnterWeightLater(item)) {
            return STATE_FOUND_ENTER_WEIGHT_LATER;
        } else {
            return STATE_FOUND_EXACT;
        }
    }

    /**
     * Example for a weight item on a non-LIST list: 750 in cart against 1000 needed gives 750.00
     * <grams> (<needed label> 1000.00 <grams>).
     */
    private static String getQuantityLabel(Context con, float quantity, OrderItem item, ShoppingListType shoppingListType) {
        String strQuantityInCart;
        float quantityInCart = item.getQuantityInCart();
        boolean isSoldByWeight = isSoldByWeight(item);
        String quantityInCartUnitTypeText = getUnitTypeString(con, getUnitTypeEnum(item), quantityInCart > 1);
        String quantityUnitTypeText = getUnitTypeString(con, getUnitTypeEnum(item), quantity > 1);
        if (quantity != quantityInCart) {
            strQuantityInCart = formatQuantity(shoppingListType, isSoldByWeight, item.getQuantityInCart());
            return strQuantityInCart + " " + quantityInCartUnitTypeText + " (" + con.getString(R.string.lbl_needed) + " "
                    + formatQuantity(shoppingListType, isSoldByWeight, quantity) + " " + quantityUnitTypeText + ")";
        } else {
            // The equal branch concatenates the raw float instead of using formatQuantity, e.g.
            // 2.0 items.
            strQuantityInCart = quantityInCart + " " + quantityInCartUnitTypeText;
        }
        return strQuantityInCart;
    }

    /**
     * LIST lists and non-weight items print no decimals and others print two, e.g. 250.25 gives
     * 250 or 250.25.
     */
    private static String formatQuantity(ShoppingListType shoppingListType, boolean isSoldByWeight, float quantity) {
        return String.format(((shoppingListType == ShoppingListType.LIST) || !isSoldByWeight ? "%.0f" : "%.2f"), quantity);
    }

    /**
     * Returns null when the unit type is null or not one of the four handled cases.
     */
    public static String getUnitTypeString(Context con, UnitType unitType, boolean plural) {
        String unitTypeText = null;

        if (unitType != null) {
            switch (unitType) {
                case PACK: {
                    unitTypeText = plural? con.getString(R.string.unit_type_packs) : con.getString(R.string.unit_type_pack);
                    break;
                }
                case CARTON: {
                    unitTypeText = plural? con.getString(R.string.unit_type_cartons) : con.getString(R.string.unit_type_carton);
                    break;
                }
                case ITEMS: {
                    unitTypeText = plural? con.getString(R.string.unit_type_items) : con.getString(R.string.unit_type_item);
                    break;
                }
                case GRAMS: {
                    unitTypeText = plural? con.getString(R.string.unit_type_grams) : con.getString(R.string.unit_type_gram);
                    break;
                }
            }
        }

        return unitTypeText;
    }

    /**
     * Plural is chosen from the cart quantity, not the needed amount.
     */
    public static String getUnitTypeString(Context con, OrderItem item) {
        boolean plural = item.getQuantityInCart() > 1;
        return getUnitTypeString(con, getUnitTypeEnum(item), plural);
    }

    /**
     * Returns null for a null suggestion. Gram suggestions become per-gram items: a 500 g
     * suggestion priced 4.00 with quantity 250 gives amount 0.008, total 2.0, amountPerUnit 1 and
     * size 1.0 gram; other units keep the suggestion's price, size and amountPerUnit, e.g. price 3
     * × quantity 2 totals 6.
     */
    public static OrderItem createFromSearchSuggestion(SearchSuggestion suggestion, float quantity) {
        if (suggestion != null) {
            OrderItem result = new OrderItem();
            result.setProductId(suggestion.getId());
            result.setItemTitle(suggestion.getTitle());
            result.setPreviewImageUrl(suggestion.getImageUrl());
            result.setUnitType(suggestion.getUnitType());
            result.setDescription(suggestion.getDescription());
            result.setDepartmentId(suggestion.getDepartmentId());
            result.setDepartmentName(suggestion.getDepartmentName());
            result.setCurrency(suggestion.getCurrency());
            result.setBarcode(suggestion.getBarcode());
            result.setCondition(suggestion.getCondition());


            //Default values are the same for Items sold by item.
            float amountPerUnit = suggestion.getAmountPerUnit();
            float pricePerItem = suggestion.getPrice();
            float itemTotalAmount = pricePerItem * quantity;
            String size = suggestion.getSize();

            //If sold by weight, parse data into correct data model.
            if (UnitType.fromTitle(suggestion.getUnitType()) == UnitType.GRAMS) {
                result.setSoldBy(SoldByType.WEIGHT.getTitle());
                amountPerUnit = 1;
                // A zero amountPerUnit makes this float division give Infinity or NaN.
                pricePerItem = suggestion.getPrice() / suggestion.getAmountPerUnit();
                size = "1.0 gram";
                itemTotalAmount = pricePerItem * quantity;
            //Else sold by item.
            } else {
                result.setSoldBy(SoldByType.ITEM.getTitle());
            }

            result.setAmount(pricePerItem);
            result.setTotalAmount(itemTotalAmount);
            // The requested quantity becomes the cart quantity.
            result.setQuantityInCart(quantity);
            result.setDisplaySize(size);
            result.setAmountPerUnit(amountPerUnit);

            return result;
        } else
            return null;
    }

    public static String getQuantityToBuy(Context context, OrderItem item, String unitTypeText) {
        float weight = getSoldByQuantity(item);
        // Whole numbers print without decimals and others with two, e.g. 500 gives 500 and 2.5
        // gives 2.50.
        String weightText = ValidationUtils.isWholeNumber(weight) ? String.format("%.0f", weight) : String.format("%.2f", weight);
        UnitType unitType = getUnitTypeEnum(item);
        // Caller text is used as-is, without a leading space, only for ITEMS units; otherwise a
        // space and the cart-based unit name follow.
        String unit = (unitTypeText != null && unitType == UnitType.ITEMS) ? unitTypeText: " " + getUnitTypeString(context, item);
        return weightText + unit;
    }
    /**
     * Returns the show price string for the item.
     * @param orderItem The item to get the price of.
     * @param itemByWeightFormatStr The format for show price if the item is sold by weight. It is
     *                              in the form of [x] [y],
     *                              where x is the pattern for the item amount.
     * @return The price string.
     */
    public static String getPrice(OrderItem orderItem,
                                  String itemByWeightFormatStr) {
        SoldByType soldByType = SoldByType.fromTitle(orderItem.getSoldBy());
        // The currency symbol is followed by the amount to two decimals; for weight items the
        // caller's format receives this price and the display size as its two arguments.
        String price = String.format("%s%.2f",
                CurrencyUtils.getCurrencySymbol(orderItem.getCurrency()),
                orderItem.getAmount());

        return
                soldByType == SoldByType.WEIGHT
                        ? String.format(itemByWeightFormatStr, price, orderItem.getDisplaySize())
                        : price;
    }

    /**
     * Gets the price per Kg of the OrderItem.
     * @param orderItem The OrderItem.
     * @return The price per Kg.
     */
    public static float getPricePerKg(OrderItem orderItem){
        // Treats amount as a per-gram price, as createFromSearchSuggestion stores it for gram
        // items, e.g. 0.008 gives 8.0.
        return orderItem.getAmount() * 1000;
    }

    /**
     * Gets the total amount of the cart by adding up all orders' amount.
     * @param itemList The item list to get the total of.
     * @return The total amount.
     */
    public static float getTotalAmount(List<OrderItem> itemList){
        // An empty list sums to 0.
        float totalSum = 0;

        for(OrderItem item: itemList){
            totalSum += getOrderItemCartAmount(item);
        }

        return totalSum;
    }

    public static float getOrderItemCartAmount(OrderItem item){
        // The unit price is amount divided by amountPerUnit, e.g. a gram item with 250 in cart at
        // 0.008 per gram and amountPerUnit 1 gives 2.0.
        return item.getQuantityInCart() * (item.getAmount()/item.getAmountPerUnit());
    }

    public static float getDeliveryFee(Time deliveryTime){
        // A null fee or peak fee counts as 0, e.g. fee 5 with no peak fee gives 5.
        return (deliveryTime.getFee()    != null? deliveryTime.getFee().floatValue() : 0) +
                (deliveryTime.getPeakFee() != null? deliveryTime.getPeakFee().floatValue() : 0);
    }
}
