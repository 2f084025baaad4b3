/*
 * Shows the payment code screen by placing a new PaymentQrCodeFragment over the whole content area
 * on first creation; newInstance builds the intent that opens it.
 */
package com.dornemex.consumer.dortedor.paymentqrcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseActivity

class PaymentQrCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(android.R.id.content, PaymentQrCodeFragment.newInstance())
                    .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, PaymentQrCodeActivity::class.java)
        }
    }
}
