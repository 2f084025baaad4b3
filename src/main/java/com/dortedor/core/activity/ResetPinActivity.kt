/*
 * Resets a forgotten PIN through a chain of screens. The card screen is opened for
 * REQUEST_CODE_CARD, and its result carries a UnityPaymentDevice whose code is sent to
 * Dortedor.resetPin on a worker thread. A true answer opens the set-up PIN screen and ends with
 * RESULT_OK, while a false answer, a cancel, a missing device or a thrown error finishes the
 * activity without RESULT_OK.
 */
package com.dortedor.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dortedor.core.Dortedor
import com.dortedor.core.constants.PinActionTypes
import com.dortedor.core.models.UnityPaymentDevice

/**
 * Resets a forgotten PIN. The user proves the account with a card (the card screen of the SDK);
 * its payment source is sent to DorteDor, and the screen for setting a new PIN follows.
 */
class ResetPinActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on the first creation; after a recreation the card screen is already open, and
        // launching it again would stack a second one.
        if (savedInstanceState == null) {
            Dortedor.instance.startAddCardScreen(this, Dortedor.instance.countryCode, REQUEST_CODE_CARD)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_CARD) {
            return
        }
        val device = data?.getParcelableExtra<UnityPaymentDevice>(UnityWebActivity.EXTRA_UNITY_PAYMENT_DEVICE)
        // A cancelled card screen or a result without a device ends the reset; any error text the
        // card screen returned is shown first.
        if (resultCode != Activity.RESULT_OK || device == null) {
            data?.getStringExtra(UnityWebActivity.EXTRA_UNITY_ERROR)?.let { showMessage(it) }
            finish()
            return
        }
        resetPin(device.code)
    }

    private fun resetPin(source: String) {
        // The reset call runs off the main thread, and both outcomes go back to the UI thread
        // before touching views or finishing.
        Thread {
            try {
                val reset = Dortedor.instance.resetPin(source)
                runOnUiThread { onResetDone(reset) }
            } catch (e: Exception) {
                runOnUiThread {
                    e.message?.let { showMessage(it) }
                    finish()
                }
            }
        }.start()
    }

    /**
     * false leaves the default result, so the caller does not see RESULT_OK.
     */
    private fun onResetDone(reset: Boolean) {
        if (reset) {
            PinFlowActivity.startScreen(this, PinActionTypes.SETUP_PIN)
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val REQUEST_CODE_CARD = 1

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, ResetPinActivity::class.java)

        @JvmStatic
        fun startScreen(context: Context) {
            val intent = newIntent(context)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
