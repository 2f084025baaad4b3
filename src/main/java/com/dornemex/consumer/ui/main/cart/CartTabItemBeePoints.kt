/*
 * Points hint row. isFooter picks the footer hint type or the inline hint type, and beePoints can
 * be changed after creation.
 */
package com.dornemex.consumer.ui.main.cart

class CartTabItemBeePoints(
    checkBeePoints: Int,
    isFooter: Boolean
) : CartTabItem(
    if (isFooter) CartTabItemType.TYPE_BEE_POINTS_FOOTER_HINT
    else CartTabItemType.TYPE_BEE_POINTS_HINT
) {
    var beePoints: Int

    init {
        beePoints = checkBeePoints
    }
}
