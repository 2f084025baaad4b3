/*
 * Hosts the peer-to-peer sending flow as fragments in the content area. It reads type, amount
 * limit, sender name and balance from the extras that newIntent writes, and keeps them in public
 * fields. It starts on the phone-number input screen. Each later screen replaces the current one
 * with slide animations and is pushed onto the back stack, so Back returns to the previous screen.
 */
package com.dornemex.consumer.dortedor.p2p

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.SumoScannerFragment
import com.dornemex.consumer.ui.BaseActivity
import kotlin.jvm.JvmStatic

class P2PFlowActivity : BaseActivity() {

    /**
     * These defaults are overwritten from the intent in onCreate.
     */
    var senderName: String? = ""
    var type: String = "p2p"
    var maxAmountLimit: Long = 0L
    var balanceCents: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getStringExtra(EXTRA_TYPE)
        // Both Long extras fall back to 0 when absent.
        maxAmountLimit = intent.getLongExtra(EXTRA_MAX_AMOUNT_LIMIT, 0L)
        senderName = intent.getStringExtra(EXTRA_SENDER_NAME)
        balanceCents = intent.getLongExtra(EXTRA_BALANCE_CENTS, 0L)
        // After recreation the fragment manager restores the previous fragments, so the first
        // screen is added only on a fresh start. It is not put on the back stack, so Back from it
        // leaves the activity.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .replace(android.R.id.content, P2PInputPhoneNumberFragment.newInstance())
                    .commit()
        }
    }

    fun navigateToInputAmountScreen(fullName: String, phoneNumber: String? = null, email: String? = null) {
        // newInstance takes email before phoneNumber, the reverse of this method's parameter
        // order.
        replaceFragment(P2PInputAmountFragment.newInstance(fullName, email, phoneNumber))
    }

    fun navigateToScannerScreen() {
        replaceFragment(SumoScannerFragment.newInstance(SumoScannerFragment.REQUEST_CODE_P2P))
    }

    private fun replaceFragment(fragment: Fragment) {
        // The four animations are enter, exit, pop-enter and pop-exit, so Back plays the slide in
        // reverse.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right)
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit()
    }

    companion object {
        const val EXTRA_MAX_AMOUNT_LIMIT = "EXTRA_MAX_AMOUNT_LIMIT"
        const val EXTRA_SENDER_NAME = "EXTRA_SENDER_NAME"
        const val EXTRA_BALANCE_CENTS = "EXTRA_BALANCE_CENTS"
        const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * JvmStatic lets Java callers use this as a static method.
         */
        @JvmStatic
        fun newIntent(context: Context,
                      maxAmountLimit: Long,
                      type: String,
                      senderName: String?,
                      balanceCents: Long): Intent {
            // These keys must match the ones read in onCreate.
            return Intent(context, P2PFlowActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_MAX_AMOUNT_LIMIT, maxAmountLimit)
                putExtra(EXTRA_SENDER_NAME, senderName)
                putExtra(EXTRA_BALANCE_CENTS, balanceCents)
            }
        }
    }
}
