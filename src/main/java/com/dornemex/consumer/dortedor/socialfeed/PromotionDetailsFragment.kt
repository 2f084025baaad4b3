/*
 * Shows one promotion and lets the user choose a quantity and buy it from their account. Each
 * resume reads the uuid argument and fetches the promotion. It copies the currency, the first
 * reward's price and the uuid into fields, binds the views, then loads the auto-debit flag and the
 * account for that currency. Buying needs both price and account to be loaded. checkAndBuy checks
 * the transaction limit and, unless auto-debit is on, the balance, before redeem calls the network
 * and shows the success overlay. The chosen quantity exists only as the text of
 * buyQuantityTextView, and every subscription goes into subscriptionList.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.Account
import com.dortedor.core.models.Promotion
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.TopUpFlowActivity
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.WebActivity
import com.dornemex.consumer.ui.help.HelpCenterActivity
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.view.SquareImageView
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.CountryUtils
import com.dornemex.core.utils.CurrencyUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable

class PromotionDetailsFragment: DortedorBaseFragment(){

    /**
     * These three fields are copied from the fetched promotion and stay null until the first fetch
     * delivers. price is in cents, since it is formatted through MoneyHelper.amountFromCents.
     */
    private var currency: String? = null
    private var price: Long? = null
    private var uuid: String? = null
    /**
     * loadAccount sets this before it fetches the account. When it is true, checkAndBuy skips the
     * balance check.
     */
    private var isEnableAutoDebit: Boolean = false

    /**
     * This stays null until loadAccount succeeds. While it is null, a tap on the buy button only
     * re-enables the button.
     */
    private var account: Account? = null
    private var promotion: Promotion? = null

    override fun getResLayout(): Int {
        return R.layout.fragment_promotion_details
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
    }

    /**
     * The promotion is fetched again on every resume. The quantity is reset to 1 only when its
     * text view is empty, so a quantity already chosen survives.
     */
    override fun onResume() {
        super.onResume()

        arguments?.let {
            showLoadingDialog()

            // This local uuid shadows the field of the same name. The field is assigned in
            // doOnNext from the fetched promotion.
            val uuid = it.getString(EXTRA_UUID)

           val subscription = fetchPromotion(uuid)
                .doOnNext {
                    this@PromotionDetailsFragment.currency = it.currency
                    this@PromotionDetailsFragment.price = it.rewards.first().price
                    this@PromotionDetailsFragment.uuid = it.uuid
                    this@PromotionDetailsFragment.promotion = it

                    // This runs after the fields are assigned, because setQuantity needs currency
                    // and price to show the total.
                    if (requireView().findViewById<TextView>(R.id.buyQuantityTextView).text.toString().isEmpty()) {
                        setQuantity(1)
                    }
                }
                .subscribe({

                    // The account is loaded only after the promotion arrives, because it needs the
                    // promotion's currency.
                    loadAccount(it.currency)
                    bindPromotion(it)
                    dismissLoadingDialog()

                }, {
                    Errors.handler(TAG).call(it)
                    dismissLoadingDialog()
                    DialogUtils.showErrorDialog(context, it.message, DialogInterface.OnClickListener { _, _ -> })
                })

            subscriptionList.add(subscription)
        }
    }

    private fun loadAccount(currency: String) {
        // The auto-debit request runs first and the account fetch is chained after it. If the
        // auto-debit request fails, account stays null and buying cannot go ahead.
        val subscription = ApplicationEx.getInstance().networkService.dortedorWrapper.fetchAutoDebitInfo(0, currency)
                .doOnNext {
                    isEnableAutoDebit = it.isEnable
                }
                .flatMap {
                    ApplicationEx.getInstance().networkService.dortedorWrapper.fetchAccountAsync(currency)
                }
                .compose(RxUtils.applyIoMainSchedulers<Account>())
                .subscribe({
                    account = it
                }, {
                    Errors.handler(TAG).call(it)
                    DialogUtils.showErrorDialog(context, it.message, DialogInterface.OnClickListener { _, _ -> })
                })
        subscriptionList.add(subscription)
    }

    /**
     * These listeners are set once per view, from onViewCreated.
     */
    private fun initClickListeners() {
        // This hides the description and shows the quantity editor and the buy button in its
        // place.
        requireView().findViewById<Button>(R.id.iWantButton).setOnClickListener { view ->
            requireView().findViewById<LinearLayout>(R.id.productDescriptionView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.quantityEditView).visibility = View.VISIBLE
            view.visibility = View.GONE
            requireView().findViewById<Button>(R.id.buyButton).visibility = View.VISIBLE
        }
        requireView().findViewById<Button>(R.id.buyButton).setOnClickListener {
            // The button is disabled here to block repeated taps. Each failing path in checkAndBuy
            // and redeem turns it back on.
            requireView().findViewById<Button>(R.id.buyButton).isEnabled = false
            checkAndBuy()
        }
        requireView().findViewById<ImageView>(R.id.increase).setOnClickListener {
            // The per-customer limit is checked before the remaining stock. For example, with
            // limit 3, remaining 2 and current quantity 2, the new value 3 passes the limit but is
            // more than 2, so the alert shows 2. Nothing happens before the promotion is loaded.
            val quantity = getQuantity() + 1
            promotion?.also {
                when {
                    quantity > it.quantityLimitPerCustomer ->
                        DialogUtils.showAlertDialog(context, getString(R.string.sumo_sf_limit_quantity, it.quantityLimitPerCustomer))
                    quantity > it.remainingQuantity        ->
                        DialogUtils.showAlertDialog(context, getString(R.string.sumo_sf_limit_quantity, it.remainingQuantity))
                    else                                   ->
                        setQuantity(quantity)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.decrease).setOnClickListener {
            // The quantity never goes below 1. From 1 it stays at 1.
            val quantity = if (getQuantity() - 1 < 1) 1 else getQuantity() - 1
            setQuantity(quantity)
        }
        // Tapping the success overlay closes the activity and returns RESULT_OK to its caller.
        requireView().findViewById<RelativeLayout>(R.id.successfulDialogView).setOnClickListener {
            val view = requireView().findViewById<RelativeLayout>(R.id.successfulDialogView)
            view.visibility = View.GONE
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        requireView().findViewById<ImageView>(R.id.helpImageView).setOnClickListener {
            activity?.also {
                it.startActivity(HelpCenterActivity.createSumoIntent(it))
            }
        }
    }

    private fun checkAndBuy() {
        val quantity = getQuantity().toLong()
        // The button is re-enabled here because the blocks below do nothing while price or account
        // is null.
        if (price == null || account == null) {
            requireView().findViewById<Button>(R.id.buyButton).isEnabled = true
        }
        price?.also {
            // total is in cents. For example, quantity 3 at price 1500 gives 4500. This is
            // compared with the transaction limit as is, and with the balance after converting it
            // to cents.
            val total = quantity * it
            account?.also { account ->
                when {
                    // The transaction limit is checked before the auto-debit case, so it applies
                    // even when auto-debit is on.
                    total > account.limit.transaction -> {
                        requireView().findViewById<Button>(R.id.buyButton).isEnabled = true
                        DialogUtils.showAlertDialog(context, getString(R.string.sumo_sf_transaction_limit))

                    }
                    // With auto-debit enabled the balance is not checked
                    isEnableAutoDebit -> {
                        redeem(quantity)
                    }
                    total > MoneyHelper.amountInCents(account.balance) -> {
                        requireView().findViewById<Button>(R.id.buyButton).isEnabled = true
                        // The top-up flow is started with the cents total of this purchase.
                        DialogUtils.showDortedorBalanceIsInsufficientToCheckoutDialog(context, "",
                                DialogInterface.OnClickListener { _, _ ->
                                    context?.also {
                                        it.startActivity(TopUpFlowActivity.newInstance(it, total))
                                    }
                                }
                        )

                    }
                    else -> {
                        redeem(quantity)
                    }
                }
            } }
    }

    private fun redeem(quantity: Long) {
        // Nothing is sent until a promotion has supplied the uuid.
        uuid?.also {
            showLoadingDialog()
            val subscription = ApplicationEx.getInstance().networkService.dortedorWrapper.redeem(it, quantity)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe({ purchase ->
                        context?.also { ctx ->
                            requireView().findViewById<RelativeLayout>(R.id.successfulDialogView).visibility = View.VISIBLE
                            // This finishes the current activity with RESULT_OK, then opens the
                            // details of the new purchase by its uuid.
                            requireView().findViewById<TextView>(R.id.purchaseDetailsTextView).setOnClickListener {
                                activity?.setResult(Activity.RESULT_OK)
                                activity?.finish()
                                startActivity(PurchaseDetailsActivity.newIntent(ctx, purchase.uuid))
                            }
                        }
                        dismissLoadingDialog()
                    },{
                        // On failure the button is re-enabled. The loading dialog is dismissed
                        // only when the user taps the error dialog's button.
                        requireView().findViewById<Button>(R.id.buyButton).isEnabled = true
                        Errors.handler(TAG)
                        DialogUtils.showErrorDialog(context, it.message, DialogInterface.OnClickListener { _, _ ->
                            dismissLoadingDialog()
                        })
                    })
            subscriptionList.add(subscription)
        }
    }

    private fun getQuantity(): Int {
        // Empty or non-numeric text counts as 1.
        return requireView().findViewById<TextView>(R.id.buyQuantityTextView).text.toString().toIntOrNull() ?: 1
    }

    private fun setQuantity(quantity: Int) {
        requireView().findViewById<TextView>(R.id.buyQuantityTextView).text = quantity.toString()

        // The total is shown only when both currency and price are known. For example, quantity 2
        // at price 1250 gives 2500 cents, which is formatted in the promotion's currency.
        currency?.also { cur ->
            price?.also { p ->
                requireView().findViewById<TextView>(R.id.totalTextView).text =
                        CurrencyUtils.formatSumoBalance(cur, MoneyHelper.amountFromCents(quantity * p))
            }
        }
    }

    private fun bindPromotion(promotion: Promotion) {

        requireView().findViewById<TextView>(R.id.titleTextView).text = promotion.title
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = promotion.description
        requireView().findViewById<TextView>(R.id.expiryDateTextView).text =
                context?.getString(
                        R.string.sumo_sf_expiry_days
                        , DateUtils.estimateExpiryDays(promotion.endTime).toString())
        requireView().findViewById<TextView>(R.id.expectedDeliveryTextView).text =
                context?.getString(
                        R.string.sumo_sf_expected_delivery_date
                        , DateUtils.getExpectedDeliveryTime(promotion.expectedDeliveryTime))
        requireView().findViewById<TextView>(R.id.termsAndConditionsTextView).setOnClickListener {
            startActivity(
                    WebActivity.createIntent(context, getString(R.string.sumo), promotion.termsAndConditionsUrl, Session.getInstance().currentCountryCode)
            )
        }
        // Both branches set the button's enabled state and text, because a resume can refetch a
        // promotion whose stock has changed.
        if (promotion.remainingQuantity == 0L) {
            requireView().findViewById<TextView>(R.id.quantityTextView).setText(R.string.sumo_sf_sold_out)
            requireView().findViewById<Button>(R.id.iWantButton).isEnabled = false
            requireView().findViewById<Button>(R.id.iWantButton).setText(R.string.sumo_sf_sold_out)
        } else {
            requireView().findViewById<TextView>(R.id.quantityTextView).text =
                    context?.getString(R.string.sumo_sf_quantity, promotion.remainingQuantity)
            requireView().findViewById<Button>(R.id.iWantButton).isEnabled = true
            requireView().findViewById<Button>(R.id.iWantButton).setText(R.string.sumo_sf_i_want)
        }

        // With an empty rewards list, the flag, price, image and origin views keep their previous
        // content.
        promotion.rewards.firstOrNull()?.also { reward ->
            ImageHandlerV2.getInstance().with(context).load(getCountryFlagRes(reward.data.country)).into(requireView().findViewById<ImageView>(R.id.countryImageView))
            requireView().findViewById<TextView>(R.id.priceTextView).text =
                    CurrencyUtils.formatSumoBalance(promotion.currency, MoneyHelper.amountFromCents(reward.price))

            // Only the first image URL is loaded. A null imageUrls list passes null to the loader.
            ImageHandlerV2.getInstance().with(context).load(reward.data.imageUrls?.first()).into(requireView().findViewById<SquareImageView>(R.id.promotionImageView))
            requireView().findViewById<TextView>(R.id.originCountryTextView).text = getString(R.string.sumo_sf_direct_from, getCountryName(reward.data.country))
        }

    }

    /**
     * An unknown country code falls back to a bullet drawable instead of a flag.
     */
    private fun getCountryFlagRes(countryCode: String): Int {
        CountryUtils.fromCountryCode(countryCode)?.also {
            return it.flagResId
        }
        return R.drawable.ic_micro_bullet
    }

    /**
     * This returns null for an unknown country code, and that null is then passed into the "direct
     * from" string.
     */
    private fun getCountryName(countryCode: String): String? {
        CountryUtils.fromCountryCode(countryCode)?.also {
            return it.countryName
        }
        return null
    }

    private fun fetchPromotion(uuid: String): Observable<Promotion> {
        // The schedulers are applied here, before onResume adds doOnNext, so that callback runs
        // after the scheduler switch just like the subscribe callbacks.
        return ApplicationEx.getInstance().networkService.dortedorWrapper.fetchPromotion(uuid).compose(RxUtils.applyIoMainSchedulers())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * This is the argument key that newInstance writes and onResume reads.
         */
        const val EXTRA_UUID = "EXTRA_UUID"

        /**
         * This is the way to build the fragment so that onResume finds the uuid. Without
         * arguments, onResume loads nothing.
         */
        fun newInstance(uuid: String): Fragment {
            return PromotionDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_UUID, uuid)
                }
            }
        }
    }
}
