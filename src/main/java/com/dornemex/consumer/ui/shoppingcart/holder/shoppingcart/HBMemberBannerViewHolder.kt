/*
 * Shows a membership banner that can be bound from three item types: CartTabItemBeeMember and the
 * CommodityStoreBannerItem of CuratedShopAdapter and ProductListView. Each bind overload copies
 * the login and membership flags into fields and then redraws the banner through updateBanner. The
 * click listener is set once in init and reads those fields at click time, so it acts on whichever
 * item was bound last.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart

import android.view.ViewGroup
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.cart.CartTabItemBeeMember
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedShopAdapter
import com.dornemex.consumer.util.MembershipUtils
import com.dornemex.consumer.view.HBMemberBanner
import com.dornemex.consumer.view.ProductListView

class HBMemberBannerViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<CartTabItemBeeMember>(R.layout.item_cart_member_banner, parent) {
    private val memberBannerView: HBMemberBanner by bindView(R.id.member_banner)
    /**
     * These are kept as mutable fields because the single click listener from init must see the
     * values from the latest bind.
     */
    private var login = false
    private var dornemexMember = false

    init {
        memberBannerView.setOnClickListener {
            getContext()?.let { context ->
                if (!dornemexMember) {
                    MembershipUtils.startMembershipOnboarding(context, login)
                }
            }
        }
    }

    override fun bind(data: CartTabItemBeeMember) {
        login = data.isLogin
        dornemexMember = data.isBeeMember
        updateBanner()
    }

    fun bind(data: CuratedShopAdapter.Item.CommodityStoreBannerItem) {
        login = data.isLogin
        dornemexMember = data.isDornemexMember
        updateBanner()
    }

    fun bind(data: ProductListView.Item.CommodityStoreBannerItem) {
        login = data.isLogin
        dornemexMember = data.isDornemexMember
        updateBanner()
    }

    private fun updateBanner() {
        memberBannerView.setBannerView(login, dornemexMember)
    }
}
