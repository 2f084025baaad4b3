/*
 * Lists the kinds of row a cart tab list can show; CartTabItemStore, for example, uses TYPE_STORE
 * as its row kind.
 */
package com.dornemex.consumer.ui.main.cart

enum class CartTabItemType {
    TYPE_STORE,
    TYPE_CART_ITEM,
    TYPE_FOOTER,
    TYPE_DELIVERY_FEE_INFO,
    TYPE_GROUP_SEPARATOR,
    TYPE_CART_RECOMMENDATION,
    TYPE_BEE_POINTS_HINT,
    TYPE_BEE_POINTS_FOOTER_HINT,
    TYPE_MEMBER_FEE,
    TYPE_BEE_MEMBER,
    TYPE_DEAL_TITLE,
    TYPE_DEAL_CARD,
    TYPE_DEAL_PROMO_MESSAGE,
    TYPE_DEAL_FREE_ITEM
}
