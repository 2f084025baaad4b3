/*
 * Shows a banner whose title, description and image depend on the user's login and membership
 * state, or a fixed voucher text for non-members. The layout is inflated into this FrameLayout
 * once, in init. Each setter replaces both texts, passes the title through
 * MembershipUtils.replaceMembershipStringWithIcon, and makes exactly one of the two images
 * visible.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.util.MembershipUtils

class HBMemberBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descriptionView: TextView
    private val nonMemberImage: ImageView
    private val memberImage: ImageView

    init {
        // With this as the root, the layout is attached to the banner and the returned view is the
        // banner itself, so the lookups search its new children.
        val view = View.inflate(context, R.layout.view_hb_member_banner, this)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        nonMemberImage = view.findViewById(R.id.non_member_image)
        memberImage = view.findViewById(R.id.member_image)
    }

    /**
     * Login is checked first, so isMember is ignored when isLogin is false: (false, true) gets the
     * non-login texts. Only (true, true) shows the member image; the other two cases show the
     * non-member image.
     */
    fun setBannerView(isLogin: Boolean, isMember: Boolean) {
        if (!isLogin) {
            val bannerTitle = context.getString(R.string.nonlogin_banner_title_in_store)
            titleView.text = MembershipUtils.replaceMembershipStringWithIcon(context, bannerTitle)
            descriptionView.setText(R.string.nonlogin_banner_content_in_store)
            nonMemberImage.visibility = View.VISIBLE
            memberImage.visibility = View.GONE
        } else if (isMember) {
            val bannerTitle = context.getString(R.string.member_banner_title_in_store)
            titleView.text = MembershipUtils.replaceMembershipStringWithIcon(context, bannerTitle)
            descriptionView.setText(R.string.member_banner_content_in_store)
            nonMemberImage.visibility = View.GONE
            memberImage.visibility = View.VISIBLE
        } else {
            val bannerTitle = context.getString(R.string.nonmember_banner_title_in_store)
            titleView.text = MembershipUtils.replaceMembershipStringWithIcon(context, bannerTitle)
            descriptionView.setText(R.string.nonmember_banner_content_in_store)
            nonMemberImage.visibility = View.VISIBLE
            memberImage.visibility = View.GONE
        }
    }

    /**
     * Gives the same image state as the non-member branch of setBannerView, with the dine-in
     * voucher texts instead.
     */
    fun setVoucherNonMemberBanner() {
        val bannerTitle = context.getString(R.string.dine_in_voucher_non_member_title)
        titleView.text = MembershipUtils.replaceMembershipStringWithIcon(context, bannerTitle)
        descriptionView.setText(R.string.dine_in_voucher_join_desc)
        nonMemberImage.visibility = View.VISIBLE
        memberImage.visibility = View.GONE
    }
}
