/*
 * Renders a store-membership banner row in a recycler list and sends taps on it to a listener
 * according to the viewer's membership state. bind accepts either of two banner item types and
 * copies their brand and status into fields. It then shows one of two layouts: a member layout
 * whose title starts with a check icon, or a non-member layout whose title and message vary by
 * status. onClick reads those same fields, so a tap acts on whatever the most recent bind stored.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.OnClick

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedShopAdapter
import com.dornemex.consumer.util.HBImageSpan
import com.dornemex.consumer.view.ProductListView
import com.dornemex.core.data.model.Brand

class CuratedMembershipViewHolder(parent: ViewGroup, private val listener: Listener) :
        BaseRecyclerViewHolder<Any>(R.layout.item_curated_membership, parent) {

    private val storeMembershipNotMemberLayout by bindView<ConstraintLayout>(R.id.store_membership_not_member_layout)
    private val storeMembershipIsMemberLayout by bindView<ConstraintLayout>(R.id.store_membership_is_member_layout)
    private val storeMembershipNotMemberTitle by bindView<TextView>(R.id.store_membership_not_member_title)
    private val storeMembershipIsMemberTitle by bindView<TextView>(R.id.store_membership_is_member_title)
    private val storeMembershipNotMemberMessage by bindView<TextView>(R.id.store_membership_not_member_message)
    private val storeMembershipNotMemberTitleString by bindString(R.string.store_membership_not_member_title)
    private val storeMembershipIsMemberTitleString by bindString(R.string.store_membership_is_member_title)
    private val storeMembershipNonActiveMemberTitleString by bindString(R.string.store_membership_inactive_member_title)
    private val storeMembershipNotLoginString by bindString(R.string.store_membership_not_login_message)
    private val storeMembershipNotMemberString by bindString(R.string.store_membership_not_member_message)
    private val storeMembershipNonActiveMemberString by bindString(R.string.store_membership_inactive_member_message)
    /**
     * Set only in bind; statuses 1 and 2 read it in onClick, and every bind branch reads it for
     * the brand name.
     */
    private lateinit var brand: Brand

    // 0: member, 1: inactive member, 2: card not added, 3: not logged in
    private var memberStatus = 3

    /**
     * If data matches neither banner type, brand and memberStatus keep the values from the
     * previous bind of this holder.
     */
    override fun bind(data: Any) {
        if (data is CuratedShopAdapter.Item.MemberOnlyBannerItem) {
            brand = data.brand
            memberStatus = data.memberStatus
        } else if (data is ProductListView.Item.MemberOnlyBannerItem) {
            brand = data.brand
            memberStatus = data.memberStatus
        }

        // Every branch sets the visibility of both layouts, because a recycled holder may still
        // show the other layout from an earlier item.
        when (memberStatus) {
            0 -> {
                storeMembershipNotMemberLayout.visibility = View.GONE
                storeMembershipIsMemberLayout.visibility = View.VISIBLE

                // The two leading spaces are needed: the span on index 0 turns the first space
                // into the icon, and the second space separates the icon from the text, giving for
                // example "[icon] " plus the formatted title.
                val titleString = "  ${String.format(storeMembershipIsMemberTitleString, brand.name)}"

                val spannableString = SpannableString(titleString)

                // context!! throws if the holder has no context at this point; the span covers
                // only the character at index 0.
                spannableString.setSpan(HBImageSpan(context!!, R.drawable.check_white, 2),
                        0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                storeMembershipIsMemberTitle.text = spannableString
            }
            1 -> {
                storeMembershipNotMemberLayout.visibility = View.VISIBLE
                storeMembershipIsMemberLayout.visibility = View.GONE
                storeMembershipNotMemberTitle.text = String.format(storeMembershipNonActiveMemberTitleString, brand.name)
                storeMembershipNotMemberMessage.text = storeMembershipNonActiveMemberString
            }
            // Statuses 2 and 3 share the not-member title and differ only in the message shown
            // under it.
            2 -> {
                storeMembershipNotMemberLayout.visibility = View.VISIBLE
                storeMembershipIsMemberLayout.visibility = View.GONE
                storeMembershipNotMemberTitle.text = String.format(storeMembershipNotMemberTitleString, brand.name)
                storeMembershipNotMemberMessage.text = storeMembershipNotMemberString
            }
            3 -> {
                storeMembershipNotMemberLayout.visibility = View.VISIBLE
                storeMembershipIsMemberLayout.visibility = View.GONE
                storeMembershipNotMemberTitle.text = String.format(storeMembershipNotMemberTitleString, brand.name)
                storeMembershipNotMemberMessage.text = storeMembershipNotLoginString
            }
        }
    }

    @OnClick(R.id.store_membership_layout)
    fun onClick() {
        // Status 0 (member) and any unlisted value fall through, so a tap does nothing.
        when (memberStatus) {
            1 -> listener.onEditMembershipCard(context, brand)
            2 -> listener.onAddMembershipCard(context, brand)
            3 -> listener.onLogin(context)
        }
    }

    /**
     * context is passed as given and may be null, so implementations must handle a null context.
     */
    interface Listener {
        fun onAddMembershipCard(context: Context?, brand: Brand)
        fun onEditMembershipCard(context: Context?, brand: Brand)
        fun onLogin(context: Context?)
    }

}
