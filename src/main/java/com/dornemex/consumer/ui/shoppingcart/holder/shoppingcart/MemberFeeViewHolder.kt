/*
 * Shows one cart list row with the fee a brand charges non-members of its membership program, plus
 * a membership card prompt whose text, visibility and click action depend on the shopper's
 * membership status. bind writes the program's fee percentage into two labels, stores the status
 * and cart data in fields, then calls one of four show methods to fill the fee, info and card
 * views. onClick reads those same stored fields to choose a Listener callback, so it acts on the
 * data of the last bind.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.OnClick

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.cart.CartTabItemMemberFee
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.MembershipProgram

class MemberFeeViewHolder(parent: ViewGroup, private val listener: Listener) : BaseRecyclerViewHolder<CartTabItemMemberFee>(R.layout.item_cart_member_fee, parent) {

    private val nonMemberFeeTitle by bindView<TextView>(R.id.non_member_fee_title)
    private val nonMemberFee by bindView<TextView>(R.id.non_member_fee)
    private val membershipInfoTitle by bindView<TextView>(R.id.membership_info_title)
    private val membershipInfoSummary by bindView<TextView>(R.id.membership_info_summary)
    private val membershipCardTitle by bindView<TextView>(R.id.membership_card_title)
    private val membershipCardDiscount by bindView<TextView>(R.id.membership_card_discount)
    private val membershipCardGroup by bindView<ConstraintLayout>(R.id.mebership_card_group)
    private val membershipAddText by bindView<TextView>(R.id.membership_card_add)

    private val nonMemberFreeTitleString by bindString(R.string.cart_list_non_member_fee_title)
    private val freeLabelString by bindString(R.string.label_free)
    private val membershipInfoNotMemberTitleString by bindString(
            R.string.cart_list_membership_info_not_member_title)
    private val membershipInfoNotMemberSummaryString by bindString(
            R.string.cart_list_membership_info_not_member_description)
    private val membershipInfoIsMemberTitleString by bindString(
            R.string.cart_list_membership_info_is_member_title)
    private val membershipInfoIsMemberSummaryString by bindString(
            R.string.cart_list_membership_info_is_member_description)
    private val membershipInfoNonActiveMemberTitleString by bindString(
            R.string.cart_list_membership_info_inactive_member_title)
    private val membershipInfoNonActiveMemberSummaryString by bindString(
            R.string.cart_list_membership_info_inactive_member_description)
    private val membershipAddButtonString by bindString(
            R.string.cart_list_add_member_button)
    private val membershipUpdateButtonString by bindString(R.string.cart_list_update_member_button)
    private val storeMembershipNotLoginString by bindString(
            R.string.store_membership_not_login_message)
    private val membershipCardTitleString by bindString(
            R.string.cart_list_membership_description_title)
    private val membershipCardDiscountString by bindString(
            R.string.cart_list_membership_description_value)

    // 0: member, 1: inactive member, 2: not a member, 3: not logged in
    private var membershipStatus = 3
    /**
     * Set in bind before any show method runs. The show methods read it for the fee, brand name
     * and program, and onClick reads it for the brand id or program.
     */
    private lateinit var brandCartData: BrandCartData

    override fun bind(data: CartTabItemMemberFee) {
        val membershipProgram = data.brandCartData.membershipProgram
        // The same percentage fills both the fee title and the card discount text for every
        // status, before the status branch runs.
        nonMemberFeeTitle.text = String.format(nonMemberFreeTitleString, membershipProgram.programFeePercentage)
        membershipCardDiscount.text = String.format(membershipCardDiscountString, membershipProgram.programFeePercentage)
        // Both fields are assigned before the when because the show methods read brandCartData.
        // Reading a lateinit field before its first assignment would throw.
        membershipStatus = data.membershipStatus
        brandCartData = data.brandCartData
        // A status outside 0 to 3 leaves every view as an earlier bind of this holder left it,
        // apart from the two labels set above.
        when (membershipStatus) {
            0 -> showFreeState()
            1 -> showActiveMemberState()
            2 -> showNotMemberState()
            3 -> showLoginState()
            else -> { }
        }
    }

    /**
     * For status 0 the fee text is the free label rather than a formatted price, and the whole
     * card group is hidden.
     */
    private fun showFreeState() {
        nonMemberFee.text = freeLabelString
        membershipInfoTitle.text = membershipInfoIsMemberTitleString
        membershipInfoSummary.text = membershipInfoIsMemberSummaryString
        membershipCardGroup.visibility = View.GONE
    }

    /**
     * Status 1 shows the inactive-member title and summary and the update button text. A click
     * then goes to onClickEditMembershipCard with the brand id.
     */
    private fun showActiveMemberState() {
        nonMemberFee.text =  Utils.formatPrice(brandCartData.nonMemberFee)
        membershipInfoTitle.text = membershipInfoNonActiveMemberTitleString
        membershipInfoSummary.text = membershipInfoNonActiveMemberSummaryString
        membershipCardGroup.visibility = View.VISIBLE
        membershipCardTitle.text = String.format(membershipCardTitleString, brandCartData.brandName)
        membershipAddText.text = membershipUpdateButtonString
    }

    /**
     * For status 2 the card is shown with the add button text, and a click passes the whole
     * membership program to onClickAddMembershipCard. For example, a row bound with status 2 shows
     * the formatted non-member fee, the visible card and the add label.
     */
    private fun showNotMemberState() {
        nonMemberFee.text =  Utils.formatPrice(brandCartData.nonMemberFee)
        membershipInfoTitle.text = membershipInfoNotMemberTitleString
        membershipInfoSummary.text = membershipInfoNotMemberSummaryString
        membershipCardGroup.visibility = View.VISIBLE
        membershipCardTitle.text = String.format(membershipCardTitleString, brandCartData.brandName)
        membershipAddText.text = membershipAddButtonString
    }

    /**
     * Status 3 reuses the not-member title, and the button shows the not-logged-in message in
     * place of an add or update label.
     */
    private fun showLoginState() {
        nonMemberFee.text =  Utils.formatPrice(brandCartData.nonMemberFee)
        membershipInfoTitle.text = membershipInfoNotMemberTitleString
        membershipCardGroup.visibility = View.VISIBLE
        membershipCardTitle.text = String.format(membershipCardTitleString, brandCartData.brandName)
        membershipAddText.text = storeMembershipNotLoginString
    }

    @OnClick(R.id.membership_card_add)
    fun onClick() {
        // Status 0 and unknown values fire nothing. Before the first bind the status is 3, so only
        // onClickLogin can fire, and that branch never touches the lateinit brandCartData.
        when (membershipStatus) {
            1 -> {
                listener.onClickEditMembershipCard(brandCartData.brandId)
            }
            2 -> {
                listener.onClickAddMembershipCard(brandCartData.membershipProgram)
            }
            3 -> {
                listener.onClickLogin()
            }
            else -> { }
        }
    }

    /**
     * Supplied through the constructor. Each callback matches one status branch of onClick: 1
     * edit, 2 add, 3 login.
     */
    interface Listener {
        fun onClickEditMembershipCard(brandId: String)
        fun onClickAddMembershipCard(membershipProgram: MembershipProgram)
        fun onClickLogin()
    }
}
