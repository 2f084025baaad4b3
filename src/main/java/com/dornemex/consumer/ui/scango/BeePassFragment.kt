/*
 * Shows a pass screen with a QR code and a "pay with" section for the chosen payment method,
 * acting as the view for BeePassPresenter. onViewCreated binds the views and builds one
 * HabitatSelectPaymentMethodController, which is shared by the add-card button, the payment pop-up
 * and the presenter. The presenter is subscribed in onResume and unsubscribed in onPause, and it
 * calls back through the BeePassView methods to render the QR code, the payment section, loading
 * states and errors. Results from the terms, add-card and top-up screens come back through
 * onActivityResult, which changes the pop-up's default payment method and can stop the next resume
 * from subscribing.
 */
package com.dornemex.consumer.ui.scango

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortedor.core.models.Account
import com.dortedor.core.models.UnityPaymentDevice
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.TopUpFlowActivity
import com.dornemex.consumer.dortedor.TopUpSuccessfulActivity
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity
import com.dornemex.consumer.dortedor.topup.AutoTopupConfigDialogFragment
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData
import com.dornemex.consumer.controller.DorteDorController
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.payment.HabitatSelectPaymentMethodController
import com.dornemex.consumer.payment.PaymentUtils
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUp
import com.dornemex.consumer.payment.SelectPaymentMethodController
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.SquareImageView
import com.dornemex.core.data.model.PaymentDevice
import com.dornemex.core.utils.ScreenUtil

/**
 * Every lateinit field is assigned in onViewCreated, so a view callback that arrives before that
 * throws UninitializedPropertyAccessException.
 */
class BeePassFragment : BaseFragment(), SelectPaymentMethodBottomPopUp.Listener, BeePassView {
    private lateinit var qrcodeImageView: SquareImageView
    private lateinit var payWithLabel: TextView
    private lateinit var payWithContainer: ViewGroup
    private lateinit var addPaymentMethodBtn: Button
    private lateinit var paymentImageView: ImageView
    private lateinit var paymentTextView: TextView
    private lateinit var dropDownImageView: ImageView

    private lateinit var selectPaymentMethodBottomPopUp: SelectPaymentMethodBottomPopUp
    private lateinit var beePassPresenter: BeePassPresenter

    /**
     * Starts false, so the first resume after creation always subscribes.
     */
    private var skipNextResume = false

    override fun setSupportedPaymentMethods(supportedPaymentMethods: List<String>?) {
        selectPaymentMethodBottomPopUp.setSupportedPaymentMethods(supportedPaymentMethods)
    }

    override fun showPaymentMethodViewLoading() {
        // While payment data loads, the drop-down arrow is hidden and the click listener is
        // removed, so the pop-up cannot be opened; dismissPaymentMethodViewLoading restores both.
        dropDownImageView.visibility = View.GONE
        payWithContainer.setOnClickListener(null)
    }

    override fun dismissPaymentMethodViewLoading() {
        dropDownImageView.visibility = View.VISIBLE
        // The click goes to the presenter rather than opening the pop-up directly.
        payWithContainer.setOnClickListener { beePassPresenter.onPaymentSelectClicked() }
    }

    override fun startSumoTermsAndConditionsActivity() {
        // When the fragment is detached, context is null and nothing starts; request code 123 is
        // the one whose status extra onActivityResult reads.
        context?.let {
            startActivityForResult(Intent(it, SumoTermsAndConditionsActivity::class.java),
                    123)
        }
    }

    override fun onClickSetupDortedorBtn() {
        startSumoTermsAndConditionsActivity()
    }

    override fun onClickTopUpBtn(cartAmount: Long, account: Account?) {
        // Request code 101 is the top-up case in onActivityResult; a cancelled top-up still lets
        // the next resume subscribe.
        startActivityForResult(TopUpFlowActivity.newInstance(context, account, cartAmount, true),
                101)
    }

    override fun showPaymentBottomPopUp(paymentInfo: SelectPaymentMethodController.PaymentInfo?) {
        val paymentDeviceList = paymentInfo?.paymentDeviceList
        val sumoViewStateData = paymentInfo?.sumoViewStateData
        // The stored default device and current method are read from the session each time the
        // pop-up opens. A null paymentInfo passes a null list and null state data.
        val defaultPayment = session.selectedPaymentDevice
        val currentPaymentMethod = session.getCurrentPaymentMethod()
        selectPaymentMethodBottomPopUp.setPaymentList(
                paymentDeviceList,
                sumoViewStateData,
                defaultPayment,
                currentPaymentMethod)
        selectPaymentMethodBottomPopUp.show()
    }

    override fun showAutoTopupConfigEnabled(accountMask: String) {
        activity?.let {
            // The tag lookup keeps repeated calls from stacking a second dialog while one is
            // already shown.
            if (fragmentManager?.findFragmentByTag(AutoTopupConfigDialogFragment.TAG) == null) {
                AutoTopupConfigDialogFragment.newInstance(accountMask).show(
                        fragmentManager!!, AutoTopupConfigDialogFragment.TAG)
            }
        }
    }

    override fun showTopUpSuccessful(balance: Double, currency: String?) {
        val intent = TopUpSuccessfulActivity.newInstance(activity, balance, currency)
        startActivity(intent)
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun showNetworkErrorDialog(throwable: Throwable) {
        // The early return on isSafe means the context!! below only runs once that check has
        // passed.
        if (!isSafe) return
        DialogUtils.showErrorFromServerDialog(context!!, throwable)
    }

    override fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    override fun getQRCodeSize(): Int {
        // With no context this throws NullPointerException instead of returning a size, so callers
        // must only ask while the fragment is attached.
        context?.let {
            return ScreenUtil.resToPixel(it, R.dimen.habitat_qrcode_size)
        } ?: throw NullPointerException()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_bee_pass, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qrcodeImageView = view.findViewById(R.id.my_qr_code_imageview)
        payWithLabel = view.findViewById(R.id.pay_with)
        // The cast fits the field type; if the layout's btn_pay_with is not a ViewGroup, this
        // throws ClassCastException.
        payWithContainer = view.findViewById(R.id.btn_pay_with) as ViewGroup
        addPaymentMethodBtn = view.findViewById(R.id.add_payment_method)
        paymentImageView = view.findViewById(R.id.payment_image)
        paymentTextView = view.findViewById(R.id.payment_text)
        dropDownImageView = view.findViewById(R.id.btn_drop_down)

        // One controller instance is handed to the add-card button, the pop-up and the presenter,
        // so all three work on the same controller state.
        val habitatSelectPaymentMethodController = HabitatSelectPaymentMethodController(
                this,
                session,
                ApplicationEx.getInstance().networkService.multipleGatewayService,
                ApplicationEx.getInstance().networkService.paymentDeviceService,
                ApplicationEx.getInstance().networkService.habitatService,
                ApplicationEx.getInstance().networkService.dortedorWrapper,
                DorteDorController(session,
                        Repository.getInstance(),
                        ApplicationEx.getInstance().networkService.dortedorWrapper,
                        ApplicationEx.getInstance().networkService.sumoCashbackService),
                false)

        // This button goes straight to the controller, while onClickAddCreditCardBtn goes through
        // the presenter.
        addPaymentMethodBtn.setOnClickListener { habitatSelectPaymentMethodController.onClickAddCreditCard() }
        selectPaymentMethodBottomPopUp = SelectPaymentMethodBottomPopUp(context, this, habitatSelectPaymentMethodController)
        selectPaymentMethodBottomPopUp.setOnClickOutsideDismiss(true)

        // The presenter is built last because it needs the controller, and the pop-up field must
        // already be set for presenter callbacks such as setSupportedPaymentMethods.
        beePassPresenter = BeePassPresenter(
                this,
                ApplicationEx.getInstance().networkService.userService,
                ApplicationEx.getInstance().networkService.habitatService,
                habitatSelectPaymentMethodController,
                Session.getInstance(),
                CartManager.getInstance())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult runs before onResume, so this flag is already set when the following
        // resume decides whether to subscribe. onResume clears it again, so only that one resume
        // skips subscribe.
        if (resultCode != Activity.RESULT_OK) {
            // Any cancelled request other than top-up keeps the presenter from resubscribing on resume
            skipNextResume = requestCode != 101
            return
        }

        when (requestCode) {
            123 -> data?.let {
                // Only a status extra of 1 switches the default to DorteDor. A missing extra reads
                // as 0 and leaves the selection unchanged.
                if (it.getIntExtra("EXTRA_STATUS", 0) == 1) {
                    selectPaymentMethodBottomPopUp.setDorteDorAsDefaultPaymentMethod()
                }
            }
            100 -> data?.let {
                // Request 100 comes from addCreditCard; the returned parcelable is converted by
                // PaymentUtils.getPaymentDevice before it becomes the default.
                val unityPaymentDevice = it.getParcelableExtra<UnityPaymentDevice>("unity_payment_device")
                selectPaymentMethodBottomPopUp.setCreditCardAsDefaultPaymentMethod(PaymentUtils.getPaymentDevice(unityPaymentDevice))
            }
            // A successful top-up makes DorteDor the default and refreshes its data. The intent
            // extras are not read for this request.
            101 -> {
                selectPaymentMethodBottomPopUp.setDorteDorAsDefaultPaymentMethod()
                selectPaymentMethodBottomPopUp.fetchDataForTopUpSuccessful()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Trace: leaving the terms screen with RESULT_CANCELED on request 123 sets the flag to
        // true, so this resume skips subscribe and clears it. A cancelled request 101 sets it to
        // false, and the resume subscribes as usual.
        if (!skipNextResume) {
            beePassPresenter.subscribe()
        }
        skipNextResume = false
    }

    override fun onPause() {
        // Runs on every pause, even when the previous resume skipped subscribe.
        beePassPresenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * DorteDor always shows its balance. A payment device is shown even when the method is not a
     * credit card. A credit-card method with no device, or any other method, falls back to the
     * add-payment button.
     */
    override fun renderPaymentMethodSection(paymentMethod: String?, paymentDevice: PaymentDevice?, sumoViewStateData: SumoViewStateData?) {
        if (PaymentUtils.isDorteDor(paymentMethod)) {
            showSumoBalance(sumoViewStateData)
            payWithContainer.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps each view's layout space reserved, so swapping the
            // two buttons does not shift the screen.
            addPaymentMethodBtn.visibility = View.INVISIBLE
        } else if (PaymentUtils.isCreditCard(paymentMethod) || paymentDevice != null) {
            if (paymentDevice != null) {
                showPaymentDevice(paymentDevice)
                payWithContainer.visibility = View.VISIBLE
                addPaymentMethodBtn.visibility = View.INVISIBLE
            } else {
                payWithContainer.visibility = View.INVISIBLE
                addPaymentMethodBtn.visibility = View.VISIBLE
            }
        } else {
            payWithContainer.visibility = View.INVISIBLE
            addPaymentMethodBtn.visibility = View.VISIBLE
        }
    }

    override fun renderQRCode(qrCodeBitmap: Bitmap, isLoading: Boolean) {
        // While loading, the bitmap is shrunk to a tenth of the QR size and drawn at half opacity.
        // When loading ends, the original bitmap is shown at full opacity.
        if (isLoading) {
            qrcodeImageView.setImageBitmap(scaleQrCode(qrCodeBitmap))
            qrcodeImageView.alpha = 0.5f
        } else {
            qrcodeImageView.setImageBitmap(qrCodeBitmap)
            qrcodeImageView.alpha = 1f
        }
    }

    private fun scaleQrCode(bitmap: Bitmap): Bitmap {
        // Example: if the dimension resolves to 300 px, the loading bitmap becomes 30 by 30 with
        // filtering on. context!! throws if the fragment is detached.
        val size = ScreenUtil.resToPixel(context!!, R.dimen.habitat_qrcode_size) / 10
        return Bitmap.createScaledBitmap(bitmap, size, size, true)
    }

    private fun showPaymentDevice(paymentDevice: PaymentDevice) {
        val cardResId = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName())
        // The mask is appended as the device returns it, after four bullet characters.
        paymentTextView.text = "•••• " + paymentDevice.getAccountMask()
        // A result of 0 means no card icon matched, so the image is removed with GONE instead of
        // showing a stale icon.
        if (cardResId != 0) {
            paymentImageView.visibility = View.VISIBLE
            paymentImageView.setImageResource(cardResId)
        } else {
            paymentImageView.visibility = View.GONE
        }
    }

    private fun showSumoBalance(sumoViewStateData: SumoViewStateData?) {
        // With null state data or a null account, the price stays empty and the label becomes a
        // leading space followed by the credits string.
        var formatPrice = ""
        sumoViewStateData?.account?.let {
            formatPrice = Utils.formatPrice(it.balance)
        }
        paymentTextView.text = formatPrice + " " + getString(R.string.credits)
        paymentImageView.visibility = View.VISIBLE
        paymentImageView.setImageResource(R.drawable.ic_dortedor_logo)
    }

    override fun onClickAddCreditCardBtn() {
        // Goes through the presenter; the card screen itself opens in addCreditCard with request
        // code 100.
        beePassPresenter.onAddCreditCardClicked()
    }

    override fun addCreditCard() {
        // The country code is read from the Session singleton at the time of the click.
        ApplicationEx.getInstance().networkService.dortedorWrapper.startAddCardScreen(
                this,
                Session.getInstance().currentCountryCode,
                100)
    }

    fun reload() {
        // Lets other code ask the presenter to load again without going through unsubscribe and
        // subscribe.
        beePassPresenter.loadData()
    }

    /**
     * These two add-card callbacks have empty bodies, so calls to them do nothing on this screen.
     */
    override fun addCybsCreditCard(rejectTypes: Array<String>?, allowTypes: Array<String>?) {}

    override fun addStripeCreditCard(publishableKey: String, rejectTypes: Array<String>?, allowTypes: Array<String>?, returnPaymentDeviceInfo: Boolean) {}

    companion object {
        /**
         * No arguments bundle is set, so everything the screen shows comes from the application,
         * session and cart singletons once the view is created.
         */
        @JvmStatic fun newInstance(): BeePassFragment {
            return BeePassFragment()
        }
    }
}
