/*
 * Builds sorted lists from cart maps and add-on item lists. Each method copies the map values or
 * the list into a new ArrayList and sorts that copy, so the caller's collection keeps its order.
 * The getSortedCartItemList that takes no Sort first sorts by key. It then regroups the items so
 * those sharing a product id sit together.
 */
package com.dornemex.core.utils;

import com.dornemex.core.data.model.AdditionalSetItem;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CartUtils {

    /**
     * Orders by product id, and uses the item id only to break ties between equal product ids.
     */
    private static Comparator<CartItem> productIdComparator = new Comparator<CartItem>(){
        @Override
        public int compare(CartItem lhsItem, CartItem rhsItem) {
            if (lhsItem.getProductId().compareTo(rhsItem.getProductId()) != 0)
                return (lhsItem.getProductId().compareTo(rhsItem.getProductId()));
            else
                return lhsItem.getId().compareTo(rhsItem.getId());
        }
    };

    /**
     * Puts available items before unavailable ones, then falls back to the same product-id-then-id
     * order as productIdComparator.
     */
    private static Comparator<CartItem> statusThenProductIdComparator = new Comparator<CartItem>(){
        @Override
        public int compare(CartItem lhsItem, CartItem rhsItem) {
            if (lhsItem.isAvailable() != rhsItem.isAvailable()) {
                // true -> false
                return (lhsItem.isAvailable()) ? -1 : 1;
            } else {
                // ascending product IDs
                if (lhsItem.getProductId().compareTo(rhsItem.getProductId()) != 0)
                    return (lhsItem.getProductId().compareTo(rhsItem.getProductId()));
                else
                    return lhsItem.getId().compareTo(rhsItem.getId());
            }
        }
    };

    private static Comparator<CartItem> keyComparator = new Comparator<CartItem>() {
        @Override
        public int compare(CartItem lhsItem, CartItem rhsItem) {
            return lhsItem.getId().compareTo(rhsItem.getId());
        }
    };

    /**
     * Both add-on comparators order by an int via subtraction. For example, ids 3 and 7 give -4,
     * so 3 sorts first.
     */
    private static Comparator<AdditionalSetItem> additionalSetItemComparator = new Comparator<AdditionalSetItem>(){
        @Override
        public int compare(AdditionalSetItem lhsItem, AdditionalSetItem rhsItem) {
            return lhsItem.getId() - rhsItem.getId();
        }
    };

    private static Comparator<CartAdditionalSetItem> cartAdditionalSetItemComparator = new Comparator<CartAdditionalSetItem>() {
        @Override
        public int compare(CartAdditionalSetItem lhsItem, CartAdditionalSetItem rhsItem) {
            return lhsItem.getItemId() - rhsItem.getItemId();
        }
    };

    /**
     * Selects the comparator in getSortedCartItemList. A null Sort matches no branch, so the
     * values come back unsorted, in HashMap iteration order.
     */
    public enum Sort {
        BY_PRODUCT_ID_ASC,
        BY_STATUS_THEN_PRODUCT_ID_ASC,
        BY_KEY_ASC
    }

    public static ArrayList<CartItem> getSortedCartItemList(HashMap<String, CartItem> cartItemMap, Sort sort) {
        ArrayList<CartItem> cartItems = new ArrayList<>(cartItemMap.values());
        if (sort == Sort.BY_PRODUCT_ID_ASC) {
            Collections.sort(cartItems, productIdComparator);
        } else if (sort == Sort.BY_STATUS_THEN_PRODUCT_ID_ASC) {
            Collections.sort(cartItems, statusThenProductIdComparator);
        } else if (sort == Sort.BY_KEY_ASC) {
            Collections.sort(cartItems, keyComparator);
        }
        return cartItems;
    }

    /**
     * The two getSortedAdditionalSetItemList overloads share a name but differ in input. A list of
     * AdditionalSetItem sorts by id, and a map of CartAdditionalSetItem sorts by item id.
     */
    public static List<AdditionalSetItem> getSortedAdditionalSetItemList(List<AdditionalSetItem> additionalSetItemList) {
        ArrayList<AdditionalSetItem> additionalSetItems = new ArrayList<>(additionalSetItemList);
        Collections.sort(additionalSetItems, additionalSetItemComparator);
        return additionalSetItems;
    }

    public static List<CartAdditionalSetItem> getSortedAdditionalSetItemList(HashMap<String, CartAdditionalSetItem> cartAdditionalSetItemHashMap) {
        ArrayList<CartAdditionalSetItem> cartAdditionalSetItems = new ArrayList<>(cartAdditionalSetItemHashMap.values());
        Collections.sort(cartAdditionalSetItems, cartAdditionalSetItemComparator);
        return cartAdditionalSetItems;
    }

    /**
     * Starts from the key-sorted list. The earliest key of each product therefore leads its group,
     * and groups appear in the order of their first keys.
     */
    public static ArrayList<CartItem> getSortedCartItemList(HashMap<String, CartItem> cartItemMap) {
        ArrayList<CartItem> cartItemList = getSortedCartItemList(cartItemMap, Sort.BY_KEY_ASC);
        ArrayList<CartItem> l =  new ArrayList<>();
        for (CartItem item : cartItemList) {
            // The default position is the end, used when no item already placed has this product
            // id.
            int pos = l.size();
            for (int i =0; i < l.size(); i++ ) {
                CartItem temp = l.get(i);
                if (temp.getProductId().equals(item.getProductId())) {
                    // Inserts right after the first item with the same product id, ahead of any
                    // later ones, so a group stays contiguous. Keys a(P1), b(P2), c(P1), d(P1)
                    // build [a], then [a,b], then [a,c,b], then [a,d,c,b].
                    pos = i+1;
                    break;
                }
            }
            l.add(pos,item);


        }

        return l;
    }
}
