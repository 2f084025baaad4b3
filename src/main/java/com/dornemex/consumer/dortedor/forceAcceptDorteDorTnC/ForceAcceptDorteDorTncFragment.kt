/*
 * Screen that makes the user accept terms before going on. On view creation it ticks the agree
 * box, wires the buttons and fetches the user's data. An unverified user is sent to phone
 * verification with request code 1, and an OK result for that request triggers acceptance through
 * the presenter. The accept button triggers acceptance too, enabled only while the box is ticked.
 * Success finishes the activity with RESULT_OK; failure shows a dialog whose button goes to the
 * home shop tab.
 */
package com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.dornemex.consumer.ui.main.MainActivity
import com.dortedor.core.exceptions.UnexpectedException
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.PhoneNumberVerificationInstruction
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.core.utils.RxUtils

class ForceAcceptDorteDorTncFragment : DortedorBaseFragment(), ForceAcceptDorteDorTnCView {

    companion object {
        fun newInstance() = ForceAcceptDorteDorTncFragment()
    }

    /**
     * Built on first use, with this fragment as the view and the application's dortedor wrapper.
     */
    val presenter by lazy {
        with(ApplicationEx.getInstance()) {
            ForceAcceptDorteDorTnCPresenter(
                    this@ForceAcceptDorteDorTncFragment,
                    networkService.dortedorWrapper
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The box is ticked in code before listeners attach, and setting it this way fires no
        // click listener.
        checkAgreeBox()
        setupClickListeners()
        checkUserVerification()
    }

    private fun checkUserVerification() {
        showLoadingDialog()

        ApplicationEx.getInstance().networkService.userService
            .getUserDataObs(Session.getInstance().accessToken)
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe({
                dismissLoadingDialog()
                // A missing response or user is treated as a failure by throwing.
                if (it == null || it.getUser() == null) {
                    throw UnexpectedException("userResponse is null")
                }
               val user = it.getUser()!!
                // Verified users get no navigation and stay here to press accept themselves.
                if (!user.isVerified) {
                    startPhoneVerification()
                }
            }, {
                // Only when isSafe() holds is the dialog dismissed and the error shown.
                if (isSafe()) {
                    dismissLoadingDialog()
                    showError(it.localizedMessage)
                }
            })
    }

    private fun startPhoneVerification() {
        if (!isSafe()) return
        startActivityForResult(
            Intent(context, PhoneNumberVerificationInstruction::class.java),
            1
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled verification, leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK
            && requestCode == 1)
            presenter.acceptDorteDorTnC()
    }

    override fun getResLayout(): Int = R.layout.fragment_force_accept_dortedor_tnc

    private fun checkAgreeBox() {
        requireView().findViewById<CheckBox>(R.id.cbAgreeBpTnC).isChecked = true
    }

    private fun setupClickListeners() {
        requireView().findViewById<Button>(R.id.btnAcceptBPTnC).setOnClickListener {
            presenter.acceptDorteDorTnC()
        }

        requireView().findViewById<Button>(R.id.btnReviewBpTnC).setOnClickListener {
            showbeePayTnCScreen()
        }

        // Mirrors the box's checked state onto the accept button, so unticking disables
        // acceptance.
        requireView().findViewById<CheckBox>(R.id.cbAgreeBpTnC).setOnClickListener {
            requireView().findViewById<Button>(R.id.btnAcceptBPTnC)
                    .isEnabled = requireView().findViewById<CheckBox>(R.id.cbAgreeBpTnC).isChecked
        }
    }

    override fun showbeePayTnCScreen() {
        // Opens the terms for reading only; accepting still happens on this screen.
        startActivity(SumoTermsAndConditionsActivity.createIntentForViewingOnly(requireContext()))
    }

    override fun showError(msg: String?) {
        if (!isSafe()) return
        // Null or blank messages are replaced with the generic error string.
        val errorString =
                if (msg.isNullOrBlank()) requireContext().getString(R.string.something_went_wrong)
                else msg

        // Pressing the dialog button opens the home screen on the shop tab and finishes this
        // activity.
        DialogUtils.showErrorDialog(context, errorString, DialogInterface.OnClickListener { _, _ ->
            startActivity(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP))
            activity?.finish()
        })
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun backToCaller() {
        if (!isSafe()) return
        activity?.apply {
            // RESULT_OK tells whoever launched the activity that the terms were accepted.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
