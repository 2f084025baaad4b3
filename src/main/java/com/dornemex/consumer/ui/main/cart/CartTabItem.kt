/*
 * Base cart list row with a fixed row type and a mutable last-row flag.
 */
package com.dornemex.consumer.ui.main.cart

open class CartTabItem(val type: CartTabItemType) {
    var isLast: Boolean = false
}
