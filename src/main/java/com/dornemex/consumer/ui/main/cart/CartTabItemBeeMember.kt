/*
 * Cart row that carries the login and membership flags for the membership section.
 */
package com.dornemex.consumer.ui.main.cart

class CartTabItemBeeMember(val isLogin: Boolean, val isBeeMember: Boolean) :
    CartTabItem(CartTabItemType.TYPE_BEE_MEMBER)
