/*
 * Shows the terms-and-conditions screen, either at once in view-only mode or only after confirming
 * the signed-in user is verified. A fresh start carrying the JUST_SHOW extra adds the view-only
 * fragment. Any other fresh start shows a loading dialog and fetches the user's data with the
 * session access token. A verified user gets the full fragment, and an unverified one is sent to
 * phone verification. Only an OK result from that screen then shows the terms; any other result
 * closes this activity, and a failed fetch ends in an error dialog that also closes it.
 */
package com.dornemex.consumer.dortedor.termsandconditions

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.dortedor.core.exceptions.UnexpectedException
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.PhoneNumberVerificationInstruction
import com.dornemex.consumer.dortedor.TermsAndConditionsFragment
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

class SumoTermsAndConditionsActivity : BaseActivity() {
    /**
     * onActivityResult matches this code. A result with a different code, or with this code but
     * without RESULT_OK, finishes the activity.
     */
    private val verificationRequestCode = 999

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // The view-only extra is checked first; a restored screen, view-only or normal, skips
            // both branches and keeps the fragment it already has.
            savedInstanceState == null && intent.hasExtra(JUST_SHOW_KEY) -> showTerms(true)
            savedInstanceState == null -> checkUserVerification()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Both conditions must hold, so cancelling phone verification closes the terms screen
            // rather than leaving an empty activity.
            resultCode == Activity.RESULT_OK && requestCode == verificationRequestCode -> {
                showTerms(false)
            }
            else -> {
                finish()
            }
        }
    }

    private fun checkUserVerification() {
        showLoadingDialog()
        ApplicationEx.getInstance().networkService.userService
            .getUserDataObs(Session.getInstance().accessToken)
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe({
                dismissLoadingDialog()
                // A null response or a null user throws here instead of choosing a branch. Only a
                // non-null isVerified of true shows the full terms, and false opens phone
                // verification.
                if (it?.user?.isVerified ?: throw UnexpectedException("userResponse is null")) {
                    showTerms(false)
                } else {
                    openPhoneVerification()
                }
            }) {
                showError(it)
            }
    }

    private fun showTerms(viewOnly: Boolean) {
        val termsAndConditionsFragment =
            if (viewOnly) TermsAndConditionsFragment.newInstanceForViewing()
            else TermsAndConditionsFragment()
        // The fragment is added over android.R.id.content and enters from the right, with the
        // reverse slides used on pop. commitAllowingStateLoss lets this run from a network
        // callback or from onActivityResult without throwing if state was already saved, at the
        // cost of losing the transaction on restore.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .add(android.R.id.content, termsAndConditionsFragment)
            .commitAllowingStateLoss()
    }

    private fun showError(e: Throwable) {
        LogUtils.e(TAG, e)
        dismissLoadingDialog()
        // The dialog's click listener finishes the activity, so a failed user lookup always leaves
        // the screen once acknowledged.
        DialogUtils.showDortedorFriendlyErrorDialog(this, e, DialogInterface.OnClickListener { _, _ -> finish() })
    }

    private fun openPhoneVerification() {
        startActivityForResult(
            Intent(this, PhoneNumberVerificationInstruction::class.java),
            verificationRequestCode
        )
    }

    companion object {
        const val REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS = 123
        const val JUST_SHOW_KEY = "JUST_SHOW"

        @JvmStatic
        fun createIntentForViewingOnly(context: Context): Intent {
            return Intent(context, SumoTermsAndConditionsActivity::class.java)
                .apply {
                    putExtra(JUST_SHOW_KEY, true)
                }
        }
    }
}
