/*
 * Group separator row with no data beyond its type.
 */
package com.dornemex.consumer.ui.main.cart

class CartTabItemSeparator : CartTabItem(CartTabItemType.TYPE_GROUP_SEPARATOR)
