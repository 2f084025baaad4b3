/*
 * Builds an alert dialog where a redeem code typed into one edit field is mirrored one character
 * per box across four text boxes, and the code is sent to the voucher redeem service once it
 * reaches the configured length. Views are inflated and wired in the initializer, before show
 * runs. show must be called so the dialog reference is stored, because the network callbacks only
 * act while that dialog is still showing. On success, a success panel replaces the code boxes and
 * a delayed runnable dismisses the dialog and notifies the listener. On failure, the HTTP status
 * and server error code decide which error dialog appears.
 */
package com.dornemex.consumer.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.afterTextChanged
import com.dornemex.consumer.util.UIUtils
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.network.HBError
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.NetworkUtils
import com.dornemex.core.utils.RxUtils
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class RedeemDialogBuilder(private val activity: Activity, private val membershipId: String, private val voucherId: String, private val serviceType: ServiceType, private val storeId: String, private val listener: Listener) : AlertDialog.Builder(activity) {

    private var dialog: AlertDialog? = null

    /**
     * Converting milliseconds to milliseconds leaves the value unchanged, so the success panel
     * stays visible for 800 ms.
     */
    private val autoDismissDelayMillis: Long = TimeUnit.MILLISECONDS.toMillis(800)

    private lateinit var editToken: EditText
    private lateinit var description: TextView

    private lateinit var redeemCode1: TextView
    private lateinit var redeemCode2: TextView
    private lateinit var redeemCode3: TextView
    private lateinit var redeemCode4: TextView
    private lateinit var redeemSuccessContainer: ViewGroup
    private lateinit var redeemCodeContainer: ViewGroup

    /**
     * The list index matches the character position in editToken, so box i always shows character
     * i.
     */
    private lateinit var redeemCodeTextViews : MutableList<TextView>

    /**
     * The value is read from resources on first access, then cached for later calls.
     */
    private val maxCodeLengthLazy: Lazy<Int> = lazy { context.resources.getInteger(R.integer.max_redeem_length) }

    private val handler = Handler()
    /**
     * The dialog is dismissed first, and only then is the listener told that redemption succeeded.
     */
    private val dismissRunnable = Runnable {
        dialog?.dismiss()
        listener.onRedeemSuccess()
    }

    init {
        initViews()
    }

    override fun show(): AlertDialog? {
        // The dialog is stored here because the network callbacks and dismissRunnable all reach it
        // through this field.
        dialog = super.show()
        dialog?.run {
            setCanceledOnTouchOutside(false)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes.windowAnimations = R.style.BeeRatingDialogAnimation
        }

        UIUtils.showKeyboard(editToken, activity)
        return dialog
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_redeem, null, false)
        setView(view)
        redeemCode1 = view.findViewById(R.id.redeem_code_1) as TextView
        redeemCode2 = view.findViewById(R.id.redeem_code_2) as TextView
        redeemCode3 = view.findViewById(R.id.redeem_code_3) as TextView
        redeemCode4 = view.findViewById(R.id.redeem_code_4) as TextView

        redeemSuccessContainer = view.findViewById(R.id.redeem_success_container) as ViewGroup
        redeemCodeContainer = view.findViewById(R.id.redeem_code_container) as ViewGroup

        editToken = view.findViewById(R.id.edit_token) as EditText
        description = view.findViewById(R.id.description) as TextView

        redeemCode1.setOnClickListener({ UIUtils.showKeyboard(editToken, activity) })
        redeemCode2.setOnClickListener({ UIUtils.showKeyboard(editToken, activity) })
        redeemCode3.setOnClickListener({ UIUtils.showKeyboard(editToken, activity) })
        redeemCode4.setOnClickListener({ UIUtils.showKeyboard(editToken, activity) })

        redeemCodeTextViews = ArrayList()
        redeemCodeTextViews.add(redeemCode1)
        redeemCodeTextViews.add(redeemCode2)
        redeemCodeTextViews.add(redeemCode3)
        redeemCodeTextViews.add(redeemCode4)

        editToken.requestFocus()

        // The last typed character goes into its box, the following box is cleared, and that
        // following box is highlighted. For example, text "12" has length 2, so box 1 gets "2",
        // box 2 is cleared and box 2 turns green. Deleting back to "1" puts "1" in box 0 and
        // clears box 1. Empty text gives cursorPosition -1, so only box 0 is cleared and
        // highlighted.
        editToken.afterTextChanged {
            description.visibility = View.GONE
            val cursorPosition = editToken.text.length - 1
            val nextCursorPosition: Int = cursorPosition + 1

            highlightCodeBox(nextCursorPosition)

            if (cursorPosition >= 0) {
                val newText = editToken.text.toString().substring(cursorPosition, nextCursorPosition)
                redeemCodeTextViews[cursorPosition].text = newText
            }

            // When the text is full, nextCursorPosition equals maxCodeLength, and this check stops
            // the code from clearing a box past the last one.
            if (nextCursorPosition < maxCodeLength){
                redeemCodeTextViews[nextCursorPosition].text = ""
            }

            // The request is sent as soon as the length reaches the maximum, with no confirm
            // button.
            if (editToken.text.length == maxCodeLength) {
                submitCode(editToken.text.toString())
            }
        }
    }

    /**
     * Only the box at position is green and all others are gray. A position equal to the list
     * size, which happens when the code is full, leaves every box gray.
     */
    private fun highlightCodeBox(position: Int) {
        for (i in redeemCodeTextViews.indices) {
            if (position == i) {
                redeemCodeTextViews[i].setBackgroundResource(R.drawable.bg_redeem_green)
            } else {
                redeemCodeTextViews[i].setBackgroundResource(R.drawable.bg_redeem_gray)
            }
        }
    }

    private fun hideKeyboard() {
        dialog?.run {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(window.decorView.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun submitCode(code: String) {
        hideKeyboard()

        redeemVoucher(code)
    }

    private fun redeemVoucher(code: String) {
        listener.showLoadingView()
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        // doOnTerminate hides the loading view on both success and error.
        apiService.diningVoucherRedeem(membershipId, voucherId, serviceType, code, storeId)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate { listener.dismissLoadingView() }
                .subscribe({ _ ->
                    dialog?.run {
                        // The view is updated only while the dialog is still showing, because it
                        // may have been dismissed before the response arrived.
                        if (isShowing) {
                            redeemSuccessContainer.visibility = View.VISIBLE
                            redeemCodeContainer.visibility = View.GONE // hide code container

                            // Any pending dismiss is removed before posting a new one, so at most
                            // one delayed dismiss is queued.
                            handler.removeCallbacks(dismissRunnable)
                            handler.postDelayed(dismissRunnable, autoDismissDelayMillis)
                        }
                    }

                }, { e ->
                    LogUtils.e(TAG, e)

                    dialog?.run {
                        if (isShowing) {
                            handleRedeemError(e)
                        }
                    }
                })
    }

    private fun handleRedeemError(e: Throwable) {
        val responseCode = NetworkUtils.getNetworkResponseErrorCode(e)
        // Only a 400 response that is an HBError carries a server code and message. Every other
        // failure goes to the generic network error dialog.
        if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST && e is HBError) {
            val errorCode = e.responseCode
            val errorMessage = e.responseMessage

            // For this server code, the first button lets the user retry with a fresh entry, and
            // the second button closes the redeem dialog.
            if ("11000" == errorCode) {
                DialogUtils.showRedeemErrorDialog(context, errorMessage,
                        DialogInterface.OnClickListener { _, _ ->
                            UIUtils.showKeyboard(editToken, activity)

                            // Clearing the text fires afterTextChanged with empty text, which
                            // highlights box 0 again.
                            editToken.setText("") // clear edit text content
                            redeemCodeTextViews.forEach { it.text = "" }
                        },
                        DialogInterface.OnClickListener { _, _ ->
                            dialog?.dismiss()
                        })
            } else {
                DialogUtils.showErrorDialog(context, errorMessage,
                        DialogInterface.OnClickListener { _, _ ->
                            dialog?.dismiss()
                        })
            }
        } else {
            DialogUtils.showNetworkErrorDialog(context, e, DialogInterface.OnClickListener { _, _ ->
                dialog?.dismiss()
            })
        }
    }

    /**
     * The service is looked up through the application singleton each time this property is read.
     */
    private val apiService
        get() = ApplicationEx.getInstance().networkService.diningVoucherService

    private val maxCodeLength: Int
        get() = maxCodeLengthLazy.value

    /**
     * showLoadingView is called before the request and dismissLoadingView when it ends.
     * onRedeemSuccess is called only after the automatic dismiss.
     */
    interface Listener {
        fun onRedeemSuccess()
        fun showLoadingView()
        fun dismissLoadingView()
    }

    companion object {
        private val TAG = RedeemDialogBuilder::class.java.simpleName
    }
}
