/*
 * Prompt row that invites the user to join the membership program. It binds no data and forwards
 * taps on its join view to the holder's click listener.
 */
package com.dornemex.consumer.ui.main.shop.food.holder

import android.view.ViewGroup

import butterknife.OnClick

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter

class JoinMembershipViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<AllDineInRestaurantsAdapter.JoinMembershipItem>(R.layout.item_join_membership, parent) {
    override fun bind(data: AllDineInRestaurantsAdapter.JoinMembershipItem?) {}

    /**
     * Ignored unless the listener implements OnJoinMembershipClickListener.
     */
    @OnClick(R.id.joinMembership)
    fun joinMembership() {
        (onClickListener as? OnJoinMembershipClickListener)?.onJoinMembershipClick()
    }

    interface OnJoinMembershipClickListener {
        fun onJoinMembershipClick()
    }
}
