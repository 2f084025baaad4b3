/*
 * Shows an OTP web page in a UnityOtpView and returns its outcome to the caller. startScreen
 * stores the URL under "redirect_url", onCreate passes it to the view, and the view reports back
 * through OnOtpStatusListener. Unlike the add-card screen, a failure is not retried: the message
 * is returned as the error and the screen finishes.
 */
package com.dortedor.core.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dortedor.core.R
import com.dortedor.core.helpers.showAlertDialog
import com.dortedor.core.models.UnityPaymentDevice
import com.dortedor.core.view.UnityOtpView

class UnityOtpActivity : UnityWebActivity(), DialogInterface.OnClickListener, UnityOtpView.OnOtpStatusListener {
    override fun getResLayout() = R.layout.activity_unity_otp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<UnityOtpView>(R.id.unity_otp_view).run {
            setOnOtpStatusListener(this@UnityOtpActivity)

            // A missing extra finishes the screen with an invalid-data error before any page
            // loads.
            val url = intent?.getStringExtra("redirect_url")

            if (url != null) {
                setUrl(url)
            } else {
                returnError(getString(R.string.err_invalid_data))
            }
        }
    }

    override fun onOtpFailure(msg: String) {
        returnError(msg)
    }

    override fun onOtpSuccess(paymentDevice: UnityPaymentDevice) {
        returnResult(paymentDevice)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        returnError(null)
    }

    /**
     * Back, including the toolbar arrow, always asks for confirmation whatever the loading state;
     * a dialog click then cancels through onClick.
     */
    override fun onBackPressed() {
        // confirm with the user that he/she wants to exit
        showAlertDialog(this, getString(R.string.exit_otp_request_confirmation), this)
    }

    companion object {
        /**
         * Takes a non-null URL, unlike the add-card launchers, yet onCreate still guards against a
         * missing extra.
         */
        fun startScreen(caller: Activity, url: String, requestCode: Int) {
            Intent(caller, UnityOtpActivity::class.java).run {
                putExtra("redirect_url", url)
                caller.startActivityForResult(this, requestCode)
            }
        }

        fun startScreen(caller: Fragment, url: String, requestCode: Int) {
            Intent(caller.context, UnityOtpActivity::class.java).run {
                putExtra("redirect_url", url)
                caller.startActivityForResult(this, requestCode)
            }
        }
    }

}
