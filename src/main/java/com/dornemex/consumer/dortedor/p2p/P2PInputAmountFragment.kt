/*
 * Collects a transfer amount for one receiver and sends it either as a direct p2p transfer or as a
 * gifting envelope, depending on the host P2PFlowActivity's type. The receiver comes in through
 * newInstance's arguments. The typed amount is mirrored into amountTextView, checked against the
 * activity's maxAmountLimit, and converted to cents by getAmountCents, which every later step
 * reads again rather than caching. Sumoji and envelope assets load in parallel into two adapters,
 * and the chosen sumoji is pushed into the envelope adapter. showNextStep opens the preview or
 * envelope panel, sendTransfer posts the TransferRequest, and the success screens finish the
 * activity.
 */
package com.dornemex.consumer.dortedor.p2p

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.dortedor.core.constants.Countries
import com.dortedor.core.exceptions.InsufficientFundsException
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.requests.Meta
import com.dortedor.core.models.requests.Receiver
import com.dortedor.core.models.requests.TransferRequest
import com.dortedor.core.models.responses.GiftingAssets
import com.dortedor.core.models.responses.SumojiList
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.TopUpFlowActivity
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.help.HelpCenterActivity
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_p2p_input_amount.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class P2PInputAmountFragment : DortedorBaseFragment() {

    private val gridSpanCount: Int = 3
    private val amountPrefix: String = "$ "
    /**
     * Whole-string match for the displayed amount once it has exactly two decimals, e.g. "$ 12.50"
     * matches while "$ 12.5" and "$ 12" do not; the TextWatcher uses it to refuse a third decimal
     * digit.
     */
    private val amountPattern: String = "^[$][ ][0-9]+(\\.[0-9]{2})"
    private val zeroPrefix = "0"
    private val decimalSeparator: String = "."
    private var receiverFirstName: String = ""
    /**
     * Both contact fields stay null when the caller omits them and are passed as they stand into
     * the Receiver of the transfer request.
     */
    private var receiverEmail: String? = null
    private var receiverPhone: String? = null
    private val sumojiAdapter: SumojiListAdapter = SumojiListAdapter()
    private val envelopeAdapter: EnvelopeAdapter = EnvelopeAdapter()

    companion object {
        @JvmStatic
        fun newInstance(fullName: String, email: String? = null, phoneNumber: String? = null): Fragment {
            val fragment = P2PInputAmountFragment()
            val args = Bundle()
            args.putString("EXTRA_FULL_NAME", fullName)
            args.putString("EXTRA_EMAIL", email)
            args.putString("EXTRA_PHONE_NUMBER", phoneNumber)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The display starts as the bare prefix so the TextWatcher's length comparisons, which
        // subtract amountPrefix.length, begin from a numeric part of length zero.
        amountTextView.text = amountPrefix
        currencyTextview.text = Countries.SINGAPORE.currency.toUpperCase()
        loadRecipientViews()
        setupSumojiGrid()
        setupClickListeners()
        fetchSumojiAndGiftingAssets()
        // Runs before any sumoji is chosen, so it sets the initial add/selected visibility for
        // whatever checkedIndex the adapter starts with.
        updateSumojiSelection()

        envelopePager.pageMargin = resources.getDimensionPixelOffset(R.dimen.margin_padding_medium_less)
        // With clipToPadding off, neighbouring envelopes show inside the pager's padding, and
        // offscreenPageLimit 3 keeps up to three pages on each side attached.
        envelopePager.clipToPadding = false
        envelopePager.offscreenPageLimit = 3

        // The host must be a P2PFlowActivity; any other activity makes this cast throw.
        envelopeAdapter.senderFirstName = (activity as P2PFlowActivity).senderName

        envelopePager.adapter = envelopeAdapter
        envelopePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Indicators are matched to pages by child index, so this relies on one
                // RadioButton existing for each envelope page, as added in
                // fetchSumojiAndGiftingAssets.
                pageIndicatorGroup.check(pageIndicatorGroup.getChildAt(position).id)
            }
        })

        envelopePager.setOnClickListener {
        }
    }

    private fun loadRecipientViews() {
        var fullName = ""
        arguments?.let {
            // The first name is everything before the first space, so "first last" gives "first",
            // and a name with no space is used whole.
            fullName = it.getString("EXTRA_FULL_NAME")
            receiverFirstName = fullName.split(" ")[0]
            envelopeAdapter.receiverFirstName = receiverFirstName
            postGiftingMessageTextView.text = getString(R.string.sumo_gifting_ang_bao_message, receiverFirstName)
            receiverEmail = it.getString("EXTRA_EMAIL")
            receiverPhone = it.getString("EXTRA_PHONE_NUMBER")
            // The avatar initial is the first character of the full name, upper-cased; an empty
            // name would throw here.
            initialTextView.text = fullName[0].toString().toUpperCase()
        }

        context?.let {
            val type = (activity as P2PFlowActivity).type
            // The type is compared case-insensitively here, so "P2P" and "p2p" both pick the
            // transfer artwork and text; any other value gets the gifting ones.
            when (type.equals("p2p", true)) {
                true -> {
                    p2pSumojiBannerImageView.setImageResource(R.drawable.p2p_sumoji_transfer)
                    transferImageView.setImageResource(R.drawable.bg_sumo_transfer)
                    payToTextview.text = getString(R.string.sumo_gifting_pay_to, fullName)
                }
                else -> {
                    p2pSumojiBannerImageView.setImageResource(R.drawable.p2p_sumoji_gift)
                    transferImageView.setImageResource(R.drawable.p2p_input_amount_gifting)
                    payToTextview.text = getString(R.string.sumo_transfer_message_ang_bao, fullName)
                }
            }
        }
    }

    private fun setupSumojiGrid() {
        sumojiRecyclerView.layoutManager = GridLayoutManager(context, gridSpanCount)
        sumojiRecyclerView.adapter = sumojiAdapter
        sumojiAdapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
            override fun onClick(index: Int) {
                // The whole grid is refreshed so the previously checked cell loses its mark, then
                // the header and the envelope sumoji follow the new choice.
                sumojiAdapter.checkedIndex = index
                sumojiAdapter.notifyDataSetChanged()
                updateSumojiSelection()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, not only on first display.
        AnalyticsHandler.getInstance().trackOpenTransferEnterAmountScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getResLayout(): Int {
        return R.layout.fragment_p2p_input_amount
    }

    private fun updateSumojiSelection() {
        // -1 means no sumoji is chosen: the add prompt is shown instead of a preview.
        when (sumojiAdapter.checkedIndex) {
            -1 -> {
                addSumojiView.visibility = View.VISIBLE
                sumojiSelectedView.visibility = View.GONE
            }
            else -> {
                addSumojiView.visibility = View.GONE
                ImageHandlerV2.getInstance().with(context).load(sumojiAdapter.getItem(sumojiAdapter.checkedIndex).url).into(sumojiImageView)
                sumojiSelectedView.visibility = View.VISIBLE
                // The envelope pages also show the chosen sumoji, so the same item is handed to
                // the envelope adapter and its pages are rebound.
                envelopeAdapter.sumoji = sumojiAdapter.getItem(sumojiAdapter.checkedIndex)
                envelopeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun fetchSumojiAndGiftingAssets() {
        // The sumoji and gifting requests run independently; each reports its own failure in a
        // network error dialog, and both subscriptions go into subscriptionList.
        val sumojiSubscription = ApplicationEx.getInstance().getNetworkService().dortedorWrapper
                .fetchSumojiList()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        { sumojiList: SumojiList ->
                            sumojiAdapter.addItems(sumojiList.data)
                            sumojiAdapter.notifyDataSetChanged()
                        },
                        { throwable ->
                            LogUtils.e("javaClass", throwable)
                            activity?.let {
                                DialogUtils.showNetworkErrorDialog(it, throwable)
                            }
                        })
        subscriptionList.add(sumojiSubscription)
        val envelopeSubscription = ApplicationEx.getInstance().getNetworkService().dortedorWrapper
                .fetchGiftingAssets()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        { giftingAssets: GiftingAssets ->
                            (envelopePager.adapter as EnvelopeAdapter).cardAsset = giftingAssets.cards[0]
                            (envelopePager.adapter as EnvelopeAdapter).addItems(giftingAssets.envelopes)
                            if (giftingAssets.envelopes.isNotEmpty()) {
                                for (item in giftingAssets.envelopes.indices) {
                                    pageIndicatorGroup.addView(createPageIndicator())
                                }
                                // One indicator is added per envelope and the first is checked to
                                // match the pager's opening page; with no envelopes no indicator
                                // is added.
                                pageIndicatorGroup.check(pageIndicatorGroup.getChildAt(0).id)
                            }
                        },
                        { throwable ->
                            LogUtils.e("javaClass", throwable)
                            activity?.let {
                                DialogUtils.showNetworkErrorDialog(it, throwable)
                            }
                        })
        subscriptionList.add(envelopeSubscription)
    }

    private fun createPageIndicator(): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.setBackgroundResource(R.drawable.page_sumo_indicator_selector)
        // Not clickable because selection is driven only by page changes; the colour button
        // drawable replaces the default radio circle, leaving the selector background as the dot.
        radioButton.isClickable = false
        radioButton.setButtonDrawable(R.color.white)
        // Width and height both use the dot width, giving a square indicator.
        val layoutParams = RadioGroup.LayoutParams(resources.getDimension(R.dimen.page_indicator_dot_width).toInt(), resources.getDimension(R.dimen.page_indicator_dot_width).toInt())
        val margin = resources.getDimension(R.dimen.margin_padding_medium).toInt()
        layoutParams.setMargins(margin, 0, margin, 0)
        radioButton.layoutParams = layoutParams
        return radioButton
    }

    private fun showNextStep(doneClick: Boolean) {
        UIUtils.hideKeyboard(activity)
        // Three outcomes: with no sumoji, no Done tap and no positive amount the picker opens; an
        // amount above maxAmountLimit only closes the picker; otherwise the p2p preview or the
        // envelope panel opens. For example, with a limit of 50000 cents, 600.00 gives 60000 cents
        // and stops at the second branch.
        if (sumojiAdapter.checkedIndex == -1 && !doneClick && getAmountCents() <= 0) {
            sumojiView.visibility = View.VISIBLE
        } else if (getAmountCents() > (activity as P2PFlowActivity).maxAmountLimit) {
            sumojiView.visibility = View.GONE
        } else {
            // This match is case-sensitive, unlike the one in loadRecipientViews.
            when ((activity as P2PFlowActivity).type.equals("p2p")) {
                true -> {
                    // The preview image is hidden first and shown again only when a sumoji is
                    // chosen, so a sumoji preview from an earlier visit does not stay on screen.
                    p2pSumojiPreviewImageView.visibility = View.GONE
                    val sumoji = sumojiAdapter.getItem(sumojiAdapter.checkedIndex)
                    if (sumoji != null) {
                        p2pSumojiPreviewImageView.visibility = View.VISIBLE
                        ImageHandlerV2.getInstance().with(context).load(sumoji.url).into(p2pSumojiPreviewImageView)
                    }
                    p2pMessageTextView.text = getString(R.string.sumo_p2p_preview_message, Utils.formatPrice(Countries.SINGAPORE.currency, MoneyHelper.amountFromCents(getAmountCents())), receiverFirstName)
                    postP2PView.visibility = View.VISIBLE
                    AnalyticsHandler.getInstance().trackOpenTransferPreviewScreen()
                }
                else -> {
                    sumojiView.visibility = View.GONE
                    // The formatted amount is stored in the envelope adapter so every envelope
                    // page shows it.
                    envelopeAdapter.amount = Utils.formatPrice(Countries.SINGAPORE.currency,  MoneyHelper.amountFromCents(getAmountCents()))
                    envelopeAdapter.notifyDataSetChanged()
                    giftingView.visibility = View.VISIBLE
                    AnalyticsHandler.getInstance().trackOpenGiftingEnvelopSelectionScreen()
                }
            }
        }
    }

    private fun sendTransfer(type: String, meta: Meta) {
        showLoadingDialog()
        // The amount is read from the edit text at send time, so the request carries whatever is
        // typed when the send button is tapped.
        val transferSubscription = ApplicationEx.getInstance().networkService.dortedorWrapper
                .p2pTransfer(
                        TransferRequest(
                                type = type,
                                receiver = Receiver(email = receiverEmail, phoneNumber = receiverPhone),
                                amountCents = getAmountCents(),
                                currency = Countries.SINGAPORE.currency,
                                meta = meta
                        )
                )
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        {
                            dismissLoadingDialog()
                            showTransferResult(type)
                        },
                        { throwable ->
                            dismissLoadingDialog()
                            LogUtils.e("javaClass", throwable)
                            if (type.equals("gifting", false)) {
                                // After a failed gift the envelope panel is closed and its pages
                                // are rebuilt, which undoes the send animation's changes before
                                // the error dialog shows.
                                resetGiftingEnvelopes()
                            }
                            activity?.let { it ->
                                if (throwable is InsufficientFundsException) {
                                    DialogUtils.showDortedorBalanceIsInsufficientToTransferDialog(context, throwable.message, DialogInterface.OnClickListener { _, _ ->
                                        context?.let {
                                            // The top-up screen gets the full transfer amount in
                                            // cents, not only the shortfall.
                                            it.startActivity(TopUpFlowActivity.newInstance(context, getAmountCents()))
                                        }
                                    })
                                } else {
                                    DialogUtils.showNetworkErrorDialog(it, throwable)
                                }
                            }
                        })
        subscriptionList.add(transferSubscription)
    }

    private fun resetGiftingEnvelopes() {
        giftingView.visibility = View.GONE
        // The items are copied before clear(), so the same list can be added back after the
        // adapter has been told it is empty.
        val currentData = ArrayList(envelopeAdapter.data)
        envelopeAdapter.data.clear()
        envelopeAdapter.notifyDataSetChanged()
        envelopeAdapter.addItems(currentData)
        envelopeAdapter.notifyDataSetChanged()
    }

    private fun showTransferResult(type: String) {
        // Compared case-insensitively: "gifting" in any case shows the envelope success screen,
        // and every other type shows the p2p one.
        when (type.equals("gifting", true)) {
            true -> {
                showAngBaoSuccess()
            }
            else -> {
                showP2PSentSuccess()
            }
        }
    }

    private fun showP2PSentSuccess() {
        // INVISIBLE keeps the close button's space in the layout while stopping the sent screen
        // from being dismissed.
        closeP2PPreviewView.visibility = View.INVISIBLE
        p2pPreviewTitle.setText(R.string.sumo_p2p_sent_title)
        // The send button's listener is swapped, so a second tap closes the activity instead of
        // sending again.
        p2pSendButton.setOnClickListener {
            activity?.finish()
        }
        p2pSendButton.setText(R.string.done)
        p2pMessageTextView.text = getString(R.string.sumo_p2p_sent_message, Utils.formatPrice(Countries.SINGAPORE.currency, MoneyHelper.amountFromCents(getAmountCents())), receiverFirstName)
        AnalyticsHandler.getInstance().trackOpenTransferSentSuccessfulScreen()
    }


    private fun showAngBaoSuccess() {
        postAngBaoView.visibility = View.VISIBLE
        giftingView.visibility = View.GONE
        AnalyticsHandler.getInstance().trackOpenGiftingSentSuccessfulScreen()
        scheduleFinish()
    }

    private fun scheduleFinish() {
        // The activity is captured when this is called; RxJava's delay without a scheduler emits
        // on its computation scheduler three seconds later, and a null activity is skipped.
        val subscription = Observable.just(activity).delay(3, TimeUnit.SECONDS).subscribe {
            it?.finish()
        }
        subscriptionList.add(subscription)
    }

    private fun setupClickListeners() {
        helpImageView.setOnClickListener {
            activity?.let {
                it.startActivity(HelpCenterActivity.createSumoIntent(it))
            }
        }
        addSumojiView.setOnClickListener {
            sumojiView.visibility = View.VISIBLE
            AnalyticsHandler.getInstance().trackOpenSumojiPickerScreen()
        }
        sumojiSelectedView.setOnClickListener {
            sumojiView.visibility = View.VISIBLE
        }
        closeView.setOnClickListener {
            sumojiView.visibility = View.GONE
        }
        closeGiftingView.setOnClickListener {
            giftingView.visibility = View.GONE
        }

        closeP2PPreviewView.setOnClickListener {
            postP2PView.visibility = View.GONE
        }

        amountEditText.setOnClickListener {
            // Any tap on the field moves the cursor to the end of the text.
            amountEditText.setSelection(amountEditText.text.toString().length)
        }
        //To prevent people from clicking event on the view
        postP2PView.setOnClickListener {
        }

        // Also consumes taps so touches do not reach the views below the success overlay.
        postAngBaoView.setOnClickListener {

        }
        amountEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Acts only when the typed text's length differs from the displayed number's
                // length, or the text starts with ".". Setting the text back to the displayed
                // number makes the lengths equal again, so the re-entrant call does nothing.
                if (s.toString().length != amountTextView.text.length - amountPrefix.length || s.toString().startsWith(decimalSeparator)) {
                    // With "$ 12.50" shown, typing "12.505" (6 characters, not fewer than 5)
                    // restores "12.50" and puts the cursor at the end, so no third decimal is
                    // accepted.
                    if (s.toString().length >= (amountTextView.text.length - amountPrefix.length)
                            && amountTextView.text.toString().matches(amountPattern.toRegex())) {
                        amountEditText.setText(amountTextView.text.toString().substring(amountPrefix.length))
                        amountEditText.setSelection(amountEditText.text.length)
                        amountEditText.requestFocusFromTouch()
                    } else {
                        if (s.toString().startsWith(decimalSeparator)) {
                            // A leading "." is shown with a zero before it: ".5" is displayed as
                            // "$ 0.5".
                            amountTextView.text = amountPrefix + zeroPrefix + s
                        } else {
                            amountTextView.text = amountPrefix + s
                        }
                        // Pay is enabled for any positive amount, then disabled again below if the
                        // amount is above the limit.
                        payButton.isEnabled = getAmountCents() > 0
                        val maxAmountLimit: Long = (activity as P2PFlowActivity).maxAmountLimit
                        // maxAmountLimit is in cents, like getAmountCents, and is formatted
                        // through amountFromCents for the error message.
                        when (maxAmountLimit < getAmountCents()) {
                            true -> {
                                errorTextView.text = getString(R.string.maximum_transfer_amount, Utils.formatPrice(Countries.SINGAPORE.currency, MoneyHelper.amountFromCents(maxAmountLimit)))
                                errorTextView.visibility = View.VISIBLE
                                payButton.isEnabled = false
                            }
                            else -> {
                                errorTextView.visibility = View.GONE
                            }
                        }
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        doneButton.setOnClickListener {
            // Done with no amount just closes the picker; otherwise showNextStep(true) skips the
            // branch that would reopen the picker.
            if (getAmountCents() <= 0) {
                sumojiView.visibility = View.GONE
            } else {
                showNextStep(true)
            }
        }

        payButton.setOnClickListener {
            // Passes false, so a missing sumoji together with a zero amount reopens the picker
            // instead of the preview.
            showNextStep(false)
        }

        sendButton.setOnClickListener {
            // Reads the envelope id by the pager's current page and then finds the card view in
            // the child laid out at the pager's current scroll position.
            val envelopeId = envelopeAdapter.data[envelopePager.currentItem].id
            // All three ids are captured before the animation starts; the card and sumoji ids may
            // be null and are sent as null.
            val cardAssetId = envelopeAdapter.cardAsset?.id
            val sumojiId = envelopeAdapter.sumoji?.id
            // If the pager has no child view, nothing animates and nothing is sent.
            val envelopeView = findCurrentEnvelopeView() ?: return@setOnClickListener
            val cardView = envelopeView.findViewById<View>(R.id.cardView)
            val sendAnimation = Observable.just(cardView)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The card slides down by its own height over 2000 ms and is hidden when
                        // the slide ends.
                        ViewCompat.animate(it)
                                .yBy(it.height.toFloat())
                                .setDuration(2000)
                                .withEndAction {
                                    it.visibility = View.GONE
                                }
                                .start()
                    }
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Hides the card and starts the slide_to_top animation on the envelope;
                        // because this is posted, sendTransfer below starts as the envelope slide
                        // begins.
                        envelopeView.post {
                            it.visibility = View.GONE
                            val slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_top)
                            envelopeView.startAnimation(slideAnimation)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                sendTransfer("gifting", Meta(envelopId = envelopeId, cardId = cardAssetId, sumojiId = sumojiId))

                            },
                            {
                                Errors.handler(TAG)
                            }
                    )
            subscriptionList.add(sendAnimation)
        }

        p2pSendButton.setOnClickListener {
            // The code treats getItem's result as nullable: when no sumoji is chosen, the transfer
            // is sent with a null sumoji id.
            val sumoji = sumojiAdapter.getItem(sumojiAdapter.checkedIndex)
            val sumojiId = sumoji?.id
            sendTransfer("p2p", Meta(sumojiId = sumojiId))
        }

        // An empty listener also consumes taps on the envelope panel.
        giftingView.setOnClickListener {

        }
    }

    private fun findCurrentEnvelopeView(): View? {
        // The target is the left edge of the current page in scroll coordinates. With scrollX 900
        // and paddingLeft 40 the target is 940, so among children at left 40, 940 and 1840 the one
        // at 940 wins.
        val target = envelopePager.scrollX + envelopePager.paddingLeft
        var current: View? = null
        for (i in 0 until envelopePager.childCount) {
            val child = envelopePager.getChildAt(i)
            // Ties keep the earlier child; the first child is always taken as the starting
            // candidate.
            if (current == null || Math.abs(child.left - target) < Math.abs(current.left - target)) {
                current = child
            }
        }
        return current
    }

    private fun getAmountCents(): Long {
        // An empty field counts as 0 cents, which disables Pay and stops the Done flow.
        return if (TextUtils.isEmpty(amountEditText.text.toString())) {
            0
        } else {
            // The edit text normally holds only digits and a dot; removing the prefix also covers
            // text that includes it.
            val amountText = amountEditText.text.toString().replace(amountPrefix, "")
            val safeAmount: String = when (amountText.startsWith(decimalSeparator)) {
                // A leading dot gets a zero, so "." becomes "0." and parses as 0.0, and ".5"
                // becomes "0.5".
                true -> zeroPrefix + amountText
                else -> amountText
            }
            val amount = java.lang.Double.parseDouble(safeAmount)
            // The parsed double, such as 12.5 for "12.5", goes to MoneyHelper.amountInCents for
            // conversion to cents.
            MoneyHelper.amountInCents(amount)
        }
    }
}
