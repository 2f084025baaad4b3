/*
 * Runs a dashboard screen with a two-tab pager, a grid of action tiles, a balance, a horizontal
 * list of pending transfers and an in-layout result dialog. onViewCreated sets up the pager,
 * starts one feature-toggle subscription per toggled tile, sets click listeners and asks
 * SocialFeedPresenter to load data. The presenter then calls back through the SocialFeedView
 * methods to fill the views. Click handlers read the presenter's account and user and do nothing
 * while a value they need is still null. Top-up and scan screens are started for a result, and
 * onActivityResult sends their outcome back to the presenter.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.GridLayout
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.GiftCard
import com.dortedor.core.models.responses.UnacceptedTransferResponse
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.AllTransactionActivity
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.CashBackActivity
import com.dornemex.consumer.dortedor.SumoScannerActivity
import com.dornemex.consumer.dortedor.TopUpFlowActivity
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.dortedor.myqrcode.MyQrCodeActivity
import com.dornemex.consumer.dortedor.p2p.P2PFlowActivity
import com.dornemex.consumer.dortedor.p2p.UnacceptedTransferAdapter
import com.dornemex.consumer.dortedor.p2p.UnacceptedTransferListener
import com.dornemex.consumer.dortedor.paymentqrcode.PaymentQrCodeActivity
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.ui.help.HelpCenterActivity
import com.dornemex.consumer.util.HtmlUtils
import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.utils.RxUtils
import kotlinx.android.synthetic.main.fragment_social_feed.*
import rx.functions.Action1

class SocialFeedFragment : DortedorBaseFragment(), PopupMenu.OnMenuItemClickListener, SocialFeedView {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SocialFeedFragment()
    }

    /**
     * Each request code marks which launched activity is returning in onActivityResult, so the two
     * codes must stay distinct.
     */
    private val topUpRequestCode = 1
    private val scanRequestCode = 2
    /**
     * With only two tabs, a limit of 2 keeps both page fragments alive while the user switches
     * between them.
     */
    private val offscreenPageLimit = 2

    /**
     * The presenter is created on first access, with this fragment as its view, and then reused
     * for the life of the fragment.
     */
    private val presenterLazy = lazy { SocialFeedPresenter(this) }
    val presenter: SocialFeedPresenter get() = presenterLazy.value

    private val unacceptedTransferAdapterLazy = lazy { UnacceptedTransferAdapter() }
    val unacceptedTransferAdapter: UnacceptedTransferAdapter get() = unacceptedTransferAdapterLazy.value

    override fun getResLayout(): Int {
        return R.layout.fragment_social_feed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewpager.offscreenPageLimit = offscreenPageLimit

        tabLayout.setupWithViewPager(viewpager)

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewpager.adapter = PromotionPagerAdapter(childFragmentManager, listOf(
            getString(R.string.sumo_sf_all_tab),
            getString(R.string.sumo_sf_purchases_tab)
        ))

        // Toggle lookups are asynchronous, so the disabled tiles disappear only when their results
        // arrive on the main thread.
        applyFeatureToggles()

        setupClickListeners()

        setupUnacceptedTransferList()

        // On first display, this call and the loadBalance call in onResume both run.
        presenter.loadData()
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the balance each time the screen returns, including after screens that are not
        // started for a result, such as P2P or cash back.
        presenter.loadBalance()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * This method and showRedeemGiftSuccessful share the same dialog views, so the last call
     * decides the text shown.
     */
    override fun showTopUpSuccessful(newBalance: String) {
        dialogTitleTextView.setText(R.string.sumo_top_up_successful_message)
        // The string is parsed as HTML, so markup in the resource is rendered rather than shown as
        // text.
        dialogContentTextView.text = HtmlUtils.fromHtml(getString(R.string.sumo_top_up_successful_dialog_content, newBalance))
        dashboardDialogView.visibility = View.VISIBLE
    }

    override fun showRedeemGiftSuccessful(giftAmount: String) {
        dialogTitleTextView.setText(R.string.sumo_congratulation)
        dialogContentTextView.text = HtmlUtils.fromHtml(getString(R.string.sumo_redeemed, giftAmount))
        dashboardDialogView.visibility = View.VISIBLE
    }

    override fun bindData(currentBalance: String) {
        amountTextView.text = currentBalance
    }

    /**
     * The label gets the accepted count and the pending count; for example, 2 accepted and 3
     * pending pass (2, 3). An empty list hides the whole section.
     */
    override fun showUnacceptedTransfer(name: String, numberOfAcceptedPackages: Int, unacceptedTransfers: List<UnacceptedTransferResponse>) {
        if (unacceptedTransfers.isNotEmpty()) {
            unacceptedTransferView.visibility = View.VISIBLE
            unacceptedTransferAdapter.setItems(unacceptedTransfers)
            unacceptedTransferAdapter.notifyDataSetChanged()

            numberOfPackagesTextView.text = getString(R.string.sumo_gifting_number_of_package,
                numberOfAcceptedPackages, unacceptedTransfers.size)
        } else
            unacceptedTransferView.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, such as a cancel, causes a full reload for either
        // request code; the branches below run only on success.
        if (resultCode != Activity.RESULT_OK) {
            presenter.loadData()
            return
        }

        when (requestCode) {
            topUpRequestCode ->
                presenter.reloadDataAfterTopUp()

            // If no data intent is returned, nothing happens. If the extra is absent,
            // getParcelableExtra yields null, and that is passed on unchanged.
            scanRequestCode ->
                data?.apply {
                    val giftCard = getParcelableExtra<GiftCard>("EXTRA_GIFT_CARD")
                    presenter.reloadDataAfterScanGift(giftCard)
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter is told to clean up only after the fragment's own onDestroy has run.
        presenter.onDestroy()
    }

    /**
     * Each tile below gets its own subscription, so each tile is removed independently when its
     * toggle reads false.
     */
    private fun applyFeatureToggles() {
        collectView.hideIfFeatureDisabled(FeatureToggleKey.SUMO_MY_QR_CODE)
        qrCodeView.hideIfFeatureDisabled(FeatureToggleKey.SUMO_PAYMENT_QR_CODE)
        transferView.hideIfFeatureDisabled(FeatureToggleKey.SUMO_P2P)
        giftView.hideIfFeatureDisabled(FeatureToggleKey.SUMO_GIFTING)
        // The settings entry is always removed from the grid
        (settingsView.parent as GridLayout).removeView(settingsView)
    }

    private fun View.hideIfFeatureDisabled(key: FeatureToggleKey) {
        // The lookup runs on the IO scheduler and delivers on the main thread, which the view
        // removal needs. On error the result goes only to Errors.handler, so the tile stays
        // visible.
        val subscription = Repository.getInstance().fetchFeatureToggleByKey(key, session.currentCountryCode, false)
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe(FeatureToggleRemover(this), Action1 { Errors.handler(TAG) })

        // The subscription is kept in the inherited subscriptionList rather than discarded.
        subscriptionList.add(subscription)
    }

    private fun setupClickListeners() {
        topUpButton.setOnClickListener {
            // While the account has not loaded yet, tapping top-up does nothing.
            presenter.account?.apply {
                startActivityForResult(TopUpFlowActivity.newInstance(context, this), topUpRequestCode)
            }
        }

        transferView.setOnClickListener {
            // This needs the account, the user and a context. The balance is converted to cents
            // before it is handed to the P2P flow in "p2p" mode.
            presenter.account?.let { account ->
                presenter.user?.let { user ->
                    context?.let {
                        startActivity(P2PFlowActivity.newIntent(
                            it,
                            account.limit.transaction,
                            "p2p",
                            user.firstName,
                            MoneyHelper.amountInCents(account.balance)
                        ))
                    }
                }
            }
        }

        // This is the same launch as the transfer tile but in "gifting" mode, with the same null
        // checks.
        giftView.setOnClickListener {
            presenter.account?.let { account ->
                presenter.user?.let { user ->
                    context?.let {
                        startActivity(P2PFlowActivity.newIntent(
                            it,
                            account.limit.transaction,
                            "gifting",
                            user.firstName,
                            MoneyHelper.amountInCents(account.balance)
                        ))
                    }
                }
            }
        }

        qrCodeView.setOnClickListener {
            context?.let {
                startActivity(PaymentQrCodeActivity.newInstance(it))
            }
        }

        scanView.setOnClickListener {
            // The scan result comes back under scanRequestCode, where a returned gift card is
            // passed to the presenter.
            startActivityForResult(Intent(context, SumoScannerActivity::class.java), scanRequestCode)
        }

        collectView.setOnClickListener {
            startActivity(MyQrCodeActivity.newInstance(context))
        }

        cashbackView.setOnClickListener {
            presenter.account?.apply {
                startActivity(CashBackActivity.newIntent(context, currency, cashBackInfo))
            }
        }

        transactionsView.setOnClickListener {
            presenter.account?.apply {
                startActivity(AllTransactionActivity.newInstance(context, this))
            }
        }

        helpImageView.setOnClickListener {
            showHelpMenu()
        }

        // Both the done button and a tap on the dialog backdrop only hide the dialog; no data is
        // reloaded.
        doneButton.setOnClickListener {
            dashboardDialogView.visibility = View.GONE
        }

        dashboardDialogView.setOnClickListener {
            dashboardDialogView.visibility = View.GONE
        }
    }

    private fun showHelpMenu() {
        PopupMenu(context, helpImageView).apply {
            // Menu taps are routed to this fragment's onMenuItemClick.
            setOnMenuItemClickListener(this@SocialFeedFragment)
            menuInflater.inflate(R.menu.dortedor_help_menu, menu)
        }.show()
    }

    /**
     * This returns true for the two known items and false for anything else, so unknown items are
     * not treated as handled.
     */
    override fun onMenuItemClick(item: MenuItem) = when (item.itemId) {
        R.id.terms_n_condition_menu ->
            consumeEvent { openTermsAndConditions() }

        R.id.help_menu ->
            consumeEvent { openHelpCenter() }

        else -> false
    }

    private fun openTermsAndConditions() {
        startActivity(Intent(context, SumoTermsAndConditionsActivity::class.java))
    }

    private fun openHelpCenter() {
        activity?.apply {
            startActivity(HelpCenterActivity.createSumoIntent(this))
        }
    }

    /**
     * This runs the action, then reports the menu event as handled.
     */
    inline fun consumeEvent(f: () -> Unit): Boolean {
        f()
        return true
    }

    private fun setupUnacceptedTransferList() {
        unacceptedTransferRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions.
        unacceptedTransferRecyclerview.setHasFixedSize(true)
        unacceptedTransferRecyclerview.adapter = unacceptedTransferAdapter
        unacceptedTransferAdapter.listener = object: UnacceptedTransferListener {
            // When the item being accepted is the last one, the accepted count is reset to 0, the
            // section is hidden and the balance is reloaded. The label is set before removal, so
            // itemCount - 1 is the remaining count: with 3 items, it shows 2 pending.
            override fun done(position: Int, id: String) {
                if (unacceptedTransferAdapter.itemCount == 1) {
                    presenter.numberOfAcceptedPackages = 0
                    unacceptedTransferView.visibility = View.GONE
                    presenter.loadBalance()
                }

                numberOfPackagesTextView.text = getString(R.string.sumo_gifting_number_of_package,
                    presenter.numberOfAcceptedPackages, unacceptedTransferAdapter.itemCount - 1)

                // The item is removed from the list before the accept request is sent, so the list
                // shrinks at once whatever the request's outcome.
                unacceptedTransferAdapter.removeItem(position)
                unacceptedTransferAdapter.notifyDataSetChanged()

                presenter.acceptPackage(id)
            }
        }
    }

    /**
     * This only delegates to the base class; no view state is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
