/*
 * Shows the membership perk details screen for the service type passed in the launch intent.
 * onCreate first binds the static content for that type: the toolbar, header, banner and how-to
 * lines. It then observes the view model. A progress flag shows or dismisses the loading dialog,
 * and each emitted (program, perk, membership) triple is passed to updatePerkViews. That method
 * rewrites the limit badge, the spend and usage texts, the second how-to line and the action
 * button. Only GROCERIES and FOOD get real content; for other types the static views keep their
 * layout values, and most dynamic texts become empty strings.
 */
package com.dornemex.consumer.ui.hbmembership

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.dornemex.consumer.CustomViewModelFactory
import com.dornemex.consumer.R
import com.dornemex.consumer.controller.MembershipManager
import com.dornemex.consumer.extension.NonNullObserver
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.extension.setTextWithVisibility
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.FeeWaivePerk

class PerksDetailActivity : BaseActivity() {
    companion object {
        const val EXTRA_SERVICE_TYPE = "extra_service_type"

        /**
         * Builds the launch intent, carrying the service type as a Serializable extra that
         * serviceType reads back with a cast.
         */
        @JvmStatic
        fun createIntent(context: Context, serviceType: ServiceType): Intent {
            return Intent(context, PerksDetailActivity::class.java)
                .putExtra(EXTRA_SERVICE_TYPE, serviceType)
        }
    }

    /**
     * Resolved on first access. The cast throws if the extra is missing or has another type, so
     * any starter must put a ServiceType under EXTRA_SERVICE_TYPE, as createIntent does.
     */
    private val serviceType: ServiceType by lazy {
        intent.getSerializableExtra(EXTRA_SERVICE_TYPE) as ServiceType
    }

    /**
     * The factory passes in the membership service, the MembershipManager singleton, the session
     * country code and this screen's service type. ViewModelProviders reuses an existing model for
     * this activity scope, so the lambda runs only when none exists yet.
     */
    private val viewModel: PerksDetailActivityViewModel by lazy {
        ViewModelProviders.of(this, CustomViewModelFactory {
            PerksDetailActivityViewModel(networkService.membershipService, MembershipManager.getInstance(), session.currentCountryCode, serviceType)
        }).get(PerksDetailActivityViewModel::class.java)
    }
    private val monthlyLimitContainer: FrameLayout by bindView(R.id.monthly_limit_container)
    private val monthlyLimit: TextView by bindView(R.id.monthly_limit)
    private val minimumSpend: TextView by bindView(R.id.minimum_spend)
    private val minimumSpendAmount: TextView by bindView(R.id.minimum_spend_amount)
    private val usageLimit: TextView by bindView(R.id.usage_limit)
    private val usageLimitAmount: TextView by bindView(R.id.usage_limit_amount)
    private val usageLimitContent: TextView by bindView(R.id.usage_limit_content)
    private val detailTitle: TextView by bindView(R.id.detail_title)
    /**
     * Holds the unformatted resource text from bindServiceContent until updatePerkViews replaces
     * it with the formatted amounts.
     */
    private val description1: TextView by bindView(R.id.detail_condition_description1)
    private val description2: TextView by bindView(R.id.detail_condition_description2)
    private val description3: TextView by bindView(R.id.detail_condition_description3)
    private val description4: TextView by bindView(R.id.detail_condition_description4)
    private val description5: TextView by bindView(R.id.detail_condition_description5)
    private val bannerImage: ImageView by bindView(R.id.detail_banner_image)
    /**
     * Only visible while the membership is not active.
     */
    private val btnTextView: TextView by bindView(R.id.textView)
    private val btnJoin: Button by bindView(R.id.join_membership)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perks_detail)
        // Must run after setContentView so the bound views exist. It also runs before any data
        // arrives, so the static text is in place first and later emissions overwrite parts of it.
        bindServiceContent()

        // The loading dialog follows the view model's progress flag.
        viewModel.progressVisibility.observe(this, NonNullObserver {
            if (it) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        })

        // A null membership is treated as inactive, with no expiry date.
        viewModel.membershipPerkTriple.observe(this, NonNullObserver { triple ->
            val (membershipProgram, perk, membership) = triple!!
            updatePerkViews(isActive = membership?.isActive ?: false,
                            isUnlimited = perk.isUnlimited(),
                            isFreeMOV = perk.isFreeMOV(),
                            perk = perk,
                            serviceType = serviceType,
                            currency = membershipProgram.currency,
                            expireTime = membership?.expiresOn)
        })
    }

    /**
     * Runs on every triple emission. Most views get a value in both the active and the inactive
     * case, so repeated emissions switch cleanly between states instead of keeping leftovers from
     * the previous call.
     */
    private fun updatePerkViews(isActive: Boolean, isUnlimited: Boolean, isFreeMOV: Boolean, perk: FeeWaivePerk,
                                serviceType: ServiceType, currency: String, expireTime: String?) {
        // prepare background for monthlyLimit as per perk.
        if (isActive) {
            // Active members get a hollow oval with black text; everyone else gets a solid oval
            // with white text.
            monthlyLimitContainer.setBackgroundResource(R.drawable.bg_membership_oval_hollow)
        } else {
            monthlyLimitContainer.setBackgroundResource(R.drawable.bg_membership_oval_solid)
        }

        // prepare text color for monthlyLimit as per perk.
        monthlyLimit.apply {
            val colorId = if (isActive) R.color.black else R.color.white
            setTextColor(ContextCompat.getColor(context, colorId))
        }
        // prepare text value for monthlyLimit as per perk.
        if (isUnlimited) {
            // getDimension returns pixels, so the size is applied in pixel units. Keep both
            // branches consistent.
            monthlyLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, monthlyLimit.resources.getDimension(R.dimen.font_xxsmall))
            // An unlimited perk shows a per-service unlimited label in a smaller font instead of a
            // number; other service types get an empty label.
            monthlyLimit.text = when (serviceType) {
                ServiceType.GROCERIES -> monthlyLimit.resources.getString(R.string.hb_membership_concierge_usageunlimited_groceries)
                ServiceType.FOOD -> monthlyLimit.resources.getString(R.string.hb_membership_concierge_usageunlimited_food)
                else -> ""
            }
        } else {
            // Both branches set the size in pixels from dimension resources, so switching between
            // unlimited and limited always restores the matching size.
            monthlyLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, monthlyLimit.resources.getDimension(R.dimen.non_membership_title_text_size))
            // Active members see what is left in the current period; others see the period
            // maximum. For example, with 3 remaining of a maximum of 5, the badge shows "3" when
            // active and "5" when not.
            monthlyLimit.text = if (isActive) perk.periodRemainingUsageAmount.toString() else perk.periodMaximumUsageAmount.toString()
        }

        // update content views as per perk.
        minimumSpend.visibility = if (isFreeMOV) View.GONE else View.VISIBLE
        // For a free minimum-order-value perk, the label is hidden and the amount is given an
        // empty string. Otherwise the minimum order is formatted in the program's currency.
        minimumSpendAmount.setTextWithVisibility(if (isFreeMOV) "" else Utils.formatPrice(currency, perk.minimumOrderAmount))
        usageLimit.text = when {

            // The first matching branch wins. An active member with a non-empty expiry sees the
            // expiry date formatted for the session language. An active member without an expiry
            // falls through to the service-specific usage text, the same text non-members see.
            isActive && !expireTime.isNullOrEmpty() -> getString(R.string.hb_membership_concierge_groceries_usagedate, DateUtils.getDateWithYearTimezone(expireTime, session.currentLanguage))
            serviceType == ServiceType.GROCERIES -> getString(R.string.perks_concierge_details_groceries_usagetext)
            serviceType == ServiceType.FOOD -> getString(R.string.perks_concierge_details_food_usagetext)
            else -> ""
        }

        // Picks the active or the non-member format string, filled with the total maximum usage,
        // or with the unlimited label when the perk is unlimited.
        usageLimitAmount.text = when (serviceType) {
            ServiceType.GROCERIES -> getString(if (isActive) R.string.hb_membership_concierge_groceries_usage else R.string.perks_concierge_details_groceries_usage,
                                                if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_groceries) else perk.totalMaximumUsageAmount.toString())
            ServiceType.FOOD -> getString(if (isActive) R.string.hb_membership_concierge_food_usage else R.string.perks_concierge_details_food_usage,
                                        if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_food) else perk.totalMaximumUsageAmount.toString())
            else -> ""
        }
        // The month line uses the active or the non-member string for each service.
        usageLimitContent.text = when (serviceType) {
            ServiceType.GROCERIES -> getString(if (isActive) R.string.hb_membership_concierge_groceries_month else R.string.perks_concierge_details_groceries_month)
            ServiceType.FOOD -> getString(if (isActive) R.string.hb_membership_concierge_food_month else R.string.perks_concierge_details_food_month)
            else -> ""
        }
        // Replaces the static second how-to line with a formatted one. For example, a period
        // maximum of 5 and a total of 20 fill the two arguments in that order; an unlimited perk
        // passes the unlimited label for both.
        description2.text = when (serviceType) {
            ServiceType.GROCERIES -> getString(R.string.perks_concierge_groceries_how_to_content_2,
                    if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_groceries) else perk.periodMaximumUsageAmount.toString(),
                    if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_groceries) else perk.totalMaximumUsageAmount.toString())
            ServiceType.FOOD -> getString(R.string.perks_concierge_food_how_to_content_2, if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_food) else perk.periodMaximumUsageAmount.toString(),
                    if (isUnlimited) resources.getString(R.string.hb_membership_concierge_usageunlimited_food) else perk.totalMaximumUsageAmount.toString())
            else -> ""
        }

        // Active members get a shop button that opens the matching shop list through a deeplink.
        // For another service type while active, the button keeps whatever text and listener it
        // already had.
        btnTextView.visibility = if (isActive) View.GONE else View.VISIBLE
        when (isActive) {
            true -> when (serviceType) {
                ServiceType.GROCERIES -> {
                    btnJoin.run {
                        setText(R.string.hb_membership_concierge_groceries_shopnow)
                        // The listener keeps the button only to reach its context when clicked.
                        setOnClickListener(ShopGroceriesClickListener(this))
                    }
                }
                ServiceType.FOOD -> btnJoin.run {
                    setText(R.string.hb_membership_concierge_food_shopnow)
                    setOnClickListener(ShopFoodClickListener(this))
                }
                else -> {
                }
            }
            else -> {
                btnJoin.run {
                    setText(R.string.join_beetribe_now)
                    // For non-members, the join button just closes this screen and returns to the
                    // previous one.
                    setOnClickListener { onBackPressed() }
                }
            }
        }
    }

    /**
     * Resets the toolbar and shows it with the given title.
     */
    private fun setupToolbar(@StringRes stringRes: Int): ToolbarView {
        val view = toolbarView
        // The reset comes before the up button and title are applied, so state from any earlier
        // toolbar setup is cleared first.
        toolbarView.reset()
        toolbarView.showUpButtonDark()
        view.setToolbarTitle(getString(stringRes))
        view.show()
        return view
    }

    /**
     * Binds the static content for the current service type.
     */
    private fun bindServiceContent() {
        // Called once from onCreate. It sets the per-type toolbar title, header, banner and all
        // five how-to lines; for other service types it changes nothing.
        when (serviceType) {
            ServiceType.GROCERIES -> {
                setupToolbar(R.string.perks_concierge_details_groceries)
                detailTitle.setText(R.string.perks_concierge_details_groceries_header)
                bannerImage.setImageResource(R.drawable.non_mem_groceries_onboard)
                description1.setText(R.string.perks_concierge_groceries_how_to_content_1)
                description2.setText(R.string.perks_concierge_groceries_how_to_content_2)
                description3.setText(R.string.perks_concierge_groceries_how_to_content_3)
                description4.setText(R.string.perks_concierge_groceries_how_to_content_4)
                description5.setText(R.string.perks_concierge_groceries_how_to_content_5)
            }
            ServiceType.FOOD -> {
                setupToolbar(R.string.perks_concierge_details_food)
                detailTitle.setText(R.string.perks_concierge_details_food_header)
                bannerImage.setImageResource(R.drawable.non_mem_food_onboard)
                description1.setText(R.string.perks_concierge_food_how_to_content_1)
                description2.setText(R.string.perks_concierge_food_how_to_content_2)
                description3.setText(R.string.perks_concierge_food_how_to_content_3)
                description4.setText(R.string.perks_concierge_food_how_to_content_4)
                description5.setText(R.string.perks_concierge_food_how_to_content_5)
            }
            else -> {}
        }
    }

}
