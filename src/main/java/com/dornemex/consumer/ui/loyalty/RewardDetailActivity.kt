/*
 * Shows the detail screen for one loyalty item: a coupon held as a credit account, a reward entity
 * the user already bought, or a reward offered for points. A caller builds the intent with one of
 * the three factories, and each factory tags the item kind by its DetailType name. onCreate parses
 * that tag and fills the header, text and buttons, and for both reward kinds it asks the presenter
 * to fetch fresh details. The presenter answers through the RewardDetailView callbacks, which
 * redraw the reward, show purchase pop-ups, apply a coupon or report failures. Coupon actions
 * close the screen with RESULT_APPLY or RESULT_REMOVE and pass the launching intent back as result
 * data.
 */
package com.dornemex.consumer.ui.loyalty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.extension.bindColor
import com.dornemex.consumer.extension.bindDimension
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.NotificationBarUtils
import com.dornemex.consumer.ui.WebActivity
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.OpenExternalServiceUtil
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.BottomPopUp
import com.dornemex.consumer.view.WebPageView
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Coupon
import com.dornemex.core.data.model.CreditAccount
import com.dornemex.core.data.model.loyalty.BeeCoins
import com.dornemex.core.data.model.loyalty.Reward
import com.dornemex.core.data.model.loyalty.RewardEntity
import com.dornemex.core.exception.LoyaltyAPIException
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.service.UserServiceImpl
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl
import com.dornemex.core.session.BaseSession
import com.dornemex.core.utils.LogUtils

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_reward_detail.*

class RewardDetailActivity : BaseActivity(), RewardDetailView {
    // Holds the extras keys, the request codes for callers that start this screen for a result,
    // and the two result codes it can return. The public keys let a caller read the coupon back
    // from the result intent.
    companion object {
        const val LOYALTY_COUPON = "loyalty_coupon"
        const val LOYALTY_REWARD = "loyalty_reward"
        const val LOYALTY_REWARD_ENTITY = "loyalty_reward_entity"
        private const val LOYALTY_DETAIL_TYPE = "loyalty_detail_type"
        private const val LOYALTY_COUPON_STATUS = "loyalty_coupon_status"
        private const val LOYALTY_CURRENT_BEE_POINTS = "loyalty_current_beepoints"
        const val REQUEST_COUPON_DETAIL = 8001
        const val REQUEST_REWARD_DETAIL = 8002
        const val RESULT_APPLY = 8010
        const val RESULT_REMOVE = 8011

        /**
         * Coupon entry point. The status travels as its ordinal and onCreate reads it back by
         * index into CouponStatus.values(), so both sides rely on the same enum order.
         */
        @JvmStatic
        fun createIntent(context: Context, creditAccount: CreditAccount, status: CouponStatus): Intent =
                Intent(context, RewardDetailActivity::class.java)
                        .putExtra(LOYALTY_COUPON, creditAccount)
                        .putExtra(LOYALTY_COUPON_STATUS, status.ordinal)
                        .putExtra(LOYALTY_DETAIL_TYPE, DetailType.COUPON.name)

        /**
         * Entry point for a reward the user already bought. No points extra is put, so onCreate
         * reads currentPoints as its default of 0 for this kind.
         */
        @JvmStatic
        fun createIntent(context: Context, rewardEntity: RewardEntity): Intent =
                Intent(context, RewardDetailActivity::class.java)
                        .putExtra(LOYALTY_REWARD_ENTITY, rewardEntity)
                        .putExtra(LOYALTY_DETAIL_TYPE, DetailType.REWARD_ENTITY.name)

        /**
         * Entry point for a reward offered for points. currentPoints feeds the progress bar, which
         * decides whether buying is offered.
         */
        @JvmStatic
        fun createIntent(context: Context, reward: Reward, currentPoints: Int): Intent =
                Intent(context, RewardDetailActivity::class.java)
                        .putExtra(LOYALTY_REWARD, reward)
                        .putExtra(LOYALTY_CURRENT_BEE_POINTS, currentPoints)
                        .putExtra(LOYALTY_DETAIL_TYPE, DetailType.REWARD.name)
    }

    // The item kind travels in the intent as its name and is restored with valueOf. It picks the
    // rendering branch and what actionBtn does.
    enum class DetailType {
        COUPON,
        REWARD_ENTITY,
        REWARD,
    }

    private val redColor by bindColor(R.color.red)
    private val headerHeight by bindDimension(R.dimen.loyalty_detail_header_height)
    private val floatingButtonHeight by bindDimension(R.dimen.loyalty_detail_floating_height)
    // The user's points. They come from the intent at first and later from
    // onUpdateUserLoyaltyDataSuccess, and showReward reads them each time it runs.
    private var currentPoints = 0
    private lateinit var detailType: DetailType
    // Assigned only for REWARD_ENTITY and read by the copy-code action in showReward.
    private lateinit var rewardEntity: RewardEntity
    // Set only for the two reward kinds, and replaced by the fetched copy in
    // fetchRewardDetailSuccess. Coupon screens never assign it, and showCoupon hides the contact
    // and about sections.
    private lateinit var reward: Reward
    // Built as a property initializer, so it is created with the activity object from the network
    // service, session and cart manager inherited from BaseActivity. It calls back into this
    // activity as RewardDetailView.
    private val presenter: RewardDetailPresenter = RewardDetailPresenter(this,
            Repository.getInstance(),
            UserServiceImpl(networkService as NetworkServiceBase, session as BaseSession),
            LoyaltyRewardServiceImpl(networkService as NetworkServiceBase, session as BaseSession),
            session,
            RemoteLogger.getInstance(),
            cartManager)
    // Used only by coupon screens, where the button's tag holds the status set in showCoupon.
    // AVAILABLE returns RESULT_APPLY and APPLIED returns RESULT_REMOVE, both with the launching
    // intent. Other statuses finish without setting a result, and isActionEnabled keeps the button
    // disabled for them.
    private val statusClickListener = View.OnClickListener {
        val status = it.tag as CouponStatus
        when (status) {
            CouponStatus.AVAILABLE -> setResult(RESULT_APPLY, intent)
            CouponStatus.APPLIED -> setResult(RESULT_REMOVE, intent)
            else -> {
            }
        }
        it.tag = status
        finish()
    }

    // Views and listeners are set up before the extras are parsed. The contact listeners read
    // detailType and reward only when clicked, after onCreate has assigned them. The logo's top
    // margin is the header height minus half the button height, so 200 px and 80 px give 160.
    // showReward runs with the intent data at once and again when the fetch returns.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_detail)
        setNotificationLayout(container)
        val toolbarView = toolbarView
        toolbarView.reset()
        toolbarView.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN)
        toolbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        toolbarView.showUpButton(R.drawable.ic_arrow_back_black)
        toolbarView.setNavigationListener(View.OnClickListener { finish() })
        toolbarView.show()
        webPageView.setInitialScale(1)
        webPageView.setWebViewClient(WebPageView.ExternalWebViewClient())
        // The logo button sits half over the bottom edge of the header
        (floatingActionButton.layoutParams as CollapsingToolbarLayout.LayoutParams)
                .topMargin = headerHeight - (floatingButtonHeight * .5).toInt()
        setupAppBarListener()
        setupContactListeners()
        // Fills the empty view's image and text now. The view only becomes visible through
        // fetchRewardDetailFailed.
        showComingSoon()
        val bundle = intent.extras
        if (bundle != null) {
            // Throws if the type extra is missing or is not a DetailType name.
            detailType = DetailType.valueOf(bundle.getString(LOYALTY_DETAIL_TYPE)!!)
            when (detailType) {
                DetailType.COUPON -> {
                    val coupon: CreditAccount = bundle.getParcelable(LOYALTY_COUPON)!!
                    // The index into values() mirrors the ordinal written by createIntent, and a
                    // missing extra reads as 0, the first constant.
                    val couponStatus = CouponStatus.values()[bundle.getInt(LOYALTY_COUPON_STATUS)]
                    showCoupon(coupon, couponStatus)
                }
                DetailType.REWARD_ENTITY -> {
                    rewardEntity = bundle.getParcelable(LOYALTY_REWARD_ENTITY)!!
                    reward = rewardEntity.reward
                    currentPoints = bundle.getInt(LOYALTY_CURRENT_BEE_POINTS, 0)
                    showReward(reward, currentPoints)
                    // The intent copy is rendered first, and fetchRewardDetailSuccess later
                    // redraws the screen with the server copy.
                    presenter.fetchRewardDetail(reward.id)
                }
                DetailType.REWARD -> {
                    reward = bundle.getParcelable(LOYALTY_REWARD)!!
                    currentPoints = bundle.getInt(LOYALTY_CURRENT_BEE_POINTS, 0)
                    showReward(reward, currentPoints)
                    presenter.fetchRewardDetail(reward.id)
                    AnalyticsHandler.getInstance().trackLoyaltyRewardDetail(reward.id, reward.title)
                }
            }
        } else {
            // Without extras nothing can be shown, so the screen closes at once.
            LogUtils.e(TAG, "Coupon or Reward is null")
            finish()
            return
        }
    }

    // Each click handler checks its data at click time, so an empty or null field makes that row
    // do nothing.
    private fun setupContactListeners() {
        termOfUse.setOnClickListener {
            when (detailType) {
                DetailType.COUPON -> {
                    AnalyticsHandler.getInstance().trackScreen("Terms & Condition | Settings")
                    // Coupons have no partner terms, so this opens a fixed terms page for the
                    // session's country.
                    startActivity(WebActivity.createIntent(this, getString(R.string.terms_of_use), "/mobile-terms-of-use", Session.getInstance().currentCountryCode))
                }
                else -> {
                    // Rewards open their own terms URL, titled with the partner name or the
                    // generic title as a fallback. With no terms the click is ignored.
                    if (!reward.termsAndConditions.isNullOrEmpty()) {
                        AnalyticsHandler.getInstance().trackScreen("Terms & Condition | Settings")
                        startActivity(WebActivity.createIntent(this, reward.partner?.name ?: getString(R.string.terms_of_use), reward.termsAndConditions, ""))
                    }
                }
            }
        }
        emailContainer.setOnClickListener {
            if (reward.partner?.email?.isNotEmpty() == true) {
                OpenExternalServiceUtil.openEmailApp(this, reward.partner!!.email, "", "")
            }
        }
        phoneContainer.setOnClickListener {
            if (reward.partner?.contact?.isNotEmpty() == true) {
                OpenExternalServiceUtil.openPhoneApp(this, reward.partner!!.contact)
            }
        }
        urlContainer.setOnClickListener {
            if (reward.partner?.url?.isNotEmpty() == true) {
                OpenExternalServiceUtil.openWebApp(this, reward.partner!!.url)
            }
        }
    }

    private fun showComingSoon() {
        emptyView.setImage(R.drawable.rewards_coming_soon_balloon)
        emptyView.setTitle(R.string.coming_right_up)
        emptyView.setSubtitle(R.string.coming_right_up_content)
    }

    // A back press while the action button waits for confirmation only cancels that state, and
    // returning true stops further handling.
    override fun onBack(): Boolean {
        if (actionBtn.isConfirmState) {
            actionBtn.reset()
            return true
        }
        return super.onBack()
    }

    // Fades the toolbar in as the header collapses, using the fraction -verticalOffset over
    // totalScrollRange. With offset -150 and range 300 the fraction is 0.5, which gives background
    // alpha 127 and title and icon colours halfway between white and black. Fully collapsed gives
    // an opaque white background with black text.
    private fun setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            with(toolbarView) {
                val baseColor = ContextCompat.getColor(this@RewardDetailActivity, R.color.white)
                setBackgroundColor(ColorUtils.setAlphaComponent(baseColor, (-verticalOffset / appBarLayout.totalScrollRange.toFloat() * 255).toInt()))
                val blendARGB = ColorUtils.blendARGB(ContextCompat.getColor(this@RewardDetailActivity, R.color.white), ContextCompat.getColor(this@RewardDetailActivity, R.color.black), -verticalOffset / appBarLayout.totalScrollRange.toFloat())
                setToolbarTitleTextColor(blendARGB)
                setToolbarIconColorFilter(blendARGB)
            }
        })
    }

    // Coupon layout: fixed brand images and title, no points, progress, contact or about sections,
    // and an actionBtn driven by the status tables below.
    private fun showCoupon(creditAccount: CreditAccount, couponStatus: CouponStatus) {
        floatingActionButton.setImageResource(R.drawable.bee_logo_circle)
        coverView.setImageResource(R.drawable.dornemex_banner)
        with(contentContainer) {
            setPadding(paddingLeft, UIUtils.getDimenPixelHeight(this@RewardDetailActivity, R.dimen.margin_padding_medium_mega), paddingRight, paddingBottom)
        }
        toolbarView.setToolbarTitle(getString(R.string.by_dornemex))
        // With no credit type, the title and description keep their layout defaults.
        if (creditAccount.creditType != null) {
            rewardTitle.text = creditAccount.creditType.name
            // An HTML description goes to the web view and hides the plain text view; plain text
            // does the reverse.
            if (Utils.isHtml(creditAccount.creditType.description)) {
                rewardDescription.visibility = View.GONE
                webPageView.loadHtml(creditAccount.creditType.description, true)
            } else {
                rewardDescription.text = creditAccount.creditType.description
                webPageView.visibility = View.GONE
            }
        }
        textBeePoints.visibility = View.GONE
        loyaltyProgressBar.visibility = View.GONE
        contactContainer.visibility = View.GONE
        aboutContainer.visibility = View.GONE
        rewardDetailHint.text = getString(getHintText(couponStatus))
        with(actionBtn) {
            setText(getActionLabel(couponStatus))
            isEnabled = isActionEnabled(couponStatus)
            // Selected marks the remove state, and the tag is what statusClickListener reads on
            // click.
            isSelected = couponStatus == CouponStatus.APPLIED
            tag = couponStatus
            setOnClickListener(statusClickListener)
        }
    }

    // AVAILABLE and CAN_NOT_APPLY share the apply label, and only isActionEnabled tells them
    // apart.
    @StringRes
    private fun getActionLabel(couponStatus: CouponStatus) =
            when (couponStatus) {
                CouponStatus.AVAILABLE, CouponStatus.CAN_NOT_APPLY -> R.string.apply_now
                CouponStatus.APPLIED -> R.string.remove_from_cart
                CouponStatus.EXPIRED -> R.string.expired
                CouponStatus.REDEEMED -> R.string.redeemed
            }

    @StringRes
    private fun getHintText(couponStatus: CouponStatus) =
            when (couponStatus) {
                CouponStatus.AVAILABLE, CouponStatus.CAN_NOT_APPLY -> R.string.saved_in_rewards
                CouponStatus.APPLIED -> R.string.coupon_applied_hint
                CouponStatus.EXPIRED -> R.string.reward_detail_expired_hint
                CouponStatus.REDEEMED -> R.string.reward_detail_redeemed_hint
            }

    // Only AVAILABLE and APPLIED leave the button clickable, so statusClickListener in practice
    // sees only those two.
    private fun isActionEnabled(couponStatus: CouponStatus) =
            when (couponStatus) {
                CouponStatus.AVAILABLE, CouponStatus.APPLIED -> true
                CouponStatus.CAN_NOT_APPLY, CouponStatus.EXPIRED, CouponStatus.REDEEMED -> false
            }

    // Runs once with the intent data and again after each successful fetch, so a view that can be
    // hidden is set in both branches. The action button depends on detailType, and the coupon type
    // falls through to the empty branch.
    private fun showReward(reward: Reward, currentPoints: Int) {
        if (TextUtils.isEmpty(reward.partner?.name)) {
            toolbarView.setToolbarTitle(getString(R.string.by_dornemex))
        } else {
            toolbarView.setToolbarTitle(getString(R.string.by_store, reward.partner!!.name))
        }
        ImageHandlerV2.getInstance().with(this)
                .load(reward.coverPhotoUrl)
                .placeholder(R.drawable.merchant_banner)
                .into(coverView)
        rewardTitle.text = reward.title
        // A price of 0 hides the points text, while the progress bar still gets 0 as its maximum.
        if (reward.beePoints == 0) {
            textBeePoints.visibility = View.GONE
        } else {
            textBeePoints.visibility = View.VISIBLE
            textBeePoints.text = Utils.formatCoins(reward.beePoints)
        }
        loyaltyProgressBar.setMaxPoints(reward.beePoints)
        loyaltyProgressBar.setCurrentPoints(currentPoints)
        // The bar is hidden once it reports isAchieve, for example 500 points owned against a 400
        // point reward. 320 points against 400 keeps it visible.
        loyaltyProgressBar.visibility = if (loyaltyProgressBar.isAchieve) View.GONE else View.VISIBLE
        rewardDescription.visibility = View.GONE
        // The description always goes through the web view, and a null description loads as empty.
        webPageView.loadHtml(reward.description ?: "", true)
        contactContainer.visibility = View.VISIBLE
        aboutContainer.visibility = View.VISIBLE

        // With no partner only the default logo is set, and the email, phone and url rows and the
        // about text keep whatever they showed before.
        if (reward.partner == null) {
            ImageHandlerV2.getInstance().with(this)
                    .load(R.drawable.merchant_logo_circle)
                    .into(floatingActionButton)
        } else {
            ImageHandlerV2.getInstance().with(this).load(reward.partner!!.logoUrl)
                    .placeholder(R.drawable.merchant_logo_circle).circle(this).into(floatingActionButton)
            if (reward.partner!!.email.isNullOrEmpty()) {
                emailContainer.visibility = View.GONE
            } else {
                emailContainer.visibility = View.VISIBLE
                rewardDetailEmail.text = reward.partner!!.email
            }
            if (reward.partner!!.contact.isNullOrEmpty()) {
                phoneContainer.visibility = View.GONE
            } else {
                phoneContainer.visibility = View.VISIBLE
                rewardDetailPhone.text = reward.partner!!.contact
            }
            if (reward.partner!!.url.isNullOrEmpty()) {
                urlContainer.visibility = View.GONE
            } else {
                urlContainer.visibility = View.VISIBLE
                rewardDetailUrl.text = reward.partner!!.url
            }
            aboutTitle.text = getString(R.string.about, reward.partner!!.name)
            aboutContent.text = reward.partner!!.information
        }
        when (detailType) {
            DetailType.REWARD -> {
                // Buying is offered only when the points suffice and the reward is buyable and not
                // expired. actionBtn then works in two steps: the negative listener only logs the
                // cancel, and the positive one logs, starts the purchase and resets the button.
                if (loyaltyProgressBar.isAchieve && reward.isBuyable && !reward.isExpired) {
                    actionBtn.setText(R.string.buy_now)
                    actionBtn.setNegativeListener(BuyCancelListener(reward))
                    actionBtn.setPositiveListener(View.OnClickListener {
                        AnalyticsHandler.getInstance().trackLoyaltyRewardBuyConfirm(reward.id, reward.title)
                        presenter.purchaseReward(reward.id)
                        actionBtn.reset()
                    })
                } else {
                    // Otherwise the button just closes the screen.
                    actionBtn.setText(R.string.ok_got_it)
                    actionBtn.setOnClickListener { finish() }
                }
            }
            DetailType.REWARD_ENTITY -> {
                // Bought rewards show their code, and the button copies it to the clipboard.
                rewardCode.visibility = View.VISIBLE
                rewardCode.text = rewardEntity.entityIdentifier
                actionBtn.setText(R.string.copy_code)
                actionBtn.setOnClickListener { UIUtils.copyToClipBoard(this@RewardDetailActivity, rewardEntity.entityIdentifier) }
            }
            else -> {
            }
        }
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    // Keeps the fetched copy so that later clicks and purchase pop-ups use server data, then shows
    // the content in place of the empty view.
    override fun fetchRewardDetailSuccess(reward: Reward) {
        this.reward = reward
        emptyView.hide()
        rewardContainer.visibility = View.VISIBLE
        showReward(reward, currentPoints)
    }

    // On failure, the coming-soon empty view replaces the content.
    override fun fetchRewardDetailFailed(throwable: Throwable) {
        LogUtils.e(TAG, throwable)
        emptyView.show()
        rewardContainer.visibility = View.GONE
    }

    // An external reward was bought: the pop-up shows the expiry date and the code, and confirming
    // copies the code and closes the screen.
    override fun purchaseSuccess(rewardEntity: RewardEntity) {
        RewardPurchasePopUp.getInstance(this)
                .fromExternalReward()
                .setDate(DateUtils.getDateWithYear(rewardEntity.validTill))
                .setApplyHint(getString(R.string.reward_apply_hint, reward.partner?.name ?: ""))
                .setCode(rewardEntity.entityIdentifier).setOnClickOutsideDismiss(true)
                .setPositiveListener(View.OnClickListener {
                    UIUtils.copyToClipBoard(this, rewardEntity.entityIdentifier)
                    finish()
                }).show()
    }

    // An internal reward was bought as a coupon. If the coupon works for the session's current
    // service, the credit account is stored in the launching intent, which onApplyCouponSuccessed
    // returns as result data, and confirming asks the presenter to apply it.
    override fun purchaseSuccess(creditAccount: CreditAccount) {
        val coupon = creditAccount.coupon
        if (coupon.isServiceAvailable(session.currentServiceType)) {
            intent.putExtra(LOYALTY_COUPON, creditAccount)
            RewardPurchasePopUp.getInstance(this)
                    .setDate(DateUtils.getDateWithYear(coupon.expirationDate))
                    .setApplyHint(getString(R.string.reward_internal_apply_hint, reward.partner?.name ?: "", ResourceUtils.getVerticalString(this@RewardDetailActivity, session.currentServiceType)))
                    .setOnClickOutsideDismiss(true).setPositiveListener(View.OnClickListener {
                        AnalyticsHandler.getInstance().trackLoyaltyRewardApplyNow(reward.id, reward.title)
                        presenter.applyCoupon(coupon)
                    }).show()
        } else {
            // Otherwise the hint lists the coupon's services by name, so two types give "A, B",
            // and the pop-up offers no apply action.
            val server = coupon.services.serviceTypes.map { type ->
                ServiceType.fromValue(type)
            }.map { type ->
                ResourceUtils.getVerticalString(this@RewardDetailActivity, type)
            }.joinToString(", ")
            RewardPurchasePopUp.getInstance(this)
                    .fromDifferentService().setDate(DateUtils.getDateWithYear(coupon.expirationDate))
                    .setApplyHint(getString(R.string.reward_internal_apply_hint, reward.partner?.name ?: "", server))
                    .setOnClickOutsideDismiss(true).show()
        }
    }

    // Shows the API's headline message in an error bar, and the screen stays open.
    override fun purchaseAPIFailed(exception: LoyaltyAPIException) {
        NotificationBarUtils.Notification.Builder.error()
                .message(exception.loyaltyError.message.headlineContent).show()
    }

    // Other purchase errors go to the shared network error dialog.
    override fun purchaseFailed(throwable: Throwable) {
        DialogUtils.showNetworkErrorDialog(this, throwable)
    }

    // Returns the same result as the coupon apply button, so the caller handles both alike.
    override fun onApplyCouponSuccessed(coupon: Coupon) {
        AnalyticsHandler.getInstance().trackLoyaltyRewardApplySuccess(reward.id, reward.title)
        setResult(RESULT_APPLY, intent)
        finish()
    }

    // Logged as an apply failure. The pop-up only informs the user, and the screen stays open.
    override fun onCartEmptyFailed() {
        AnalyticsHandler.getInstance().trackLoyaltyRewardApplyFail(reward.id, reward.title)
        BottomPopUp(this).setPopupTitle(R.string.loaylty_apply_coupon_failed_title).setOnClickOutsideDismiss(true).setDescription(R.string.loyalty_apply_failed_description).setPositiveBtnText(R.string.loyalty_confirm).show()
    }

    // The red colour int is passed as text into the HTML string format before Html.fromHtml parses
    // it.
    override fun onAppliedFailed() {
        AnalyticsHandler.getInstance().trackLoyaltyRewardApplyFail(reward.id, reward.title)
        BottomPopUp(this)
                .setPopupTitle(R.string.apply_reward_instead_title)
                .setOnClickOutsideDismiss(true)
                .setDescription(Html.fromHtml(getString(R.string.apply_reward_instead_content, redColor.toString())))
                .setPositiveBtnText(R.string.loyalty_confirm)
                .show()
    }

    // Only stores the new balance, and nothing is redrawn until showReward runs again.
    override fun onUpdateUserLoyaltyDataSuccess(beeCoins: BeeCoins) {
        currentPoints = beeCoins.confirmedCoins
    }

    // Holds the reward it was created with, so a cancel logs the reward shown when showReward last
    // ran.
    private class BuyCancelListener(private val reward: Reward) : View.OnClickListener {
        override fun onClick(v: View?) {
            AnalyticsHandler.getInstance().trackLoyaltyRewardBuyCancel(reward.id, reward.title)
        }
    }

}
