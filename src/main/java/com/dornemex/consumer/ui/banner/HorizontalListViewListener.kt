/*
 * Listener for shop list scrolling and banner clicks; both callbacks default to no-ops.
 */
package com.dornemex.consumer.ui.banner

import com.dornemex.core.data.model.Banner

interface HorizontalListViewListener {
    fun onShopListScrolling(isScrolling: Boolean) {

    }
    fun onClickBanner(banner: Banner) {

    }
}
