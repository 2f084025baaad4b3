/*
 * Hosts the add-card web page in an AddCardView and sends the outcome back to the activity that
 * started it. startScreen puts the URL under "redirect_url", and onCreate reads it back and hands
 * it to the view. The view reports through OnAddCardStatusListener. Success finishes with the
 * payment device through returnResult. An error shows a toast and reloads the same URL, so the
 * screen stays open until success, a missing URL or a confirmed exit.
 */
package com.dortedor.core.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dortedor.core.R
import com.dortedor.core.helpers.showAlertDialog
import com.dortedor.core.models.UnityPaymentDevice
import com.dortedor.core.view.AddCardView

class AddCardActivity: UnityWebActivity(), DialogInterface.OnClickListener, AddCardView.OnAddCardStatusListener {

    private lateinit var addCardView : AddCardView
    /**
     * Kept so onAddCardError can reload the same page; null means the launch carried no URL.
     */
    private var redirectUrl : String? = null

    override fun getResLayout() = R.layout.add_card_activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addCardView = findViewById(R.id.add_card_view)
        addCardView.setOnAddCardStatusListener(this)

        redirectUrl = intent?.getStringExtra("redirect_url")
        loadUrl(redirectUrl)
    }

    /**
     * A null URL ends the screen at once with an invalid-data cancellation instead of leaving an
     * empty view.
     */
    private fun loadUrl(url : String?) {
        if (url != null) {
            addCardView.setUrl(url)
        } else {
            returnError(getString(R.string.err_invalid_data))
        }
    }

    override fun onAddCardError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        // reload the add-card page
        loadUrl(redirectUrl)
    }

    override fun onAddCardSuccessful(paymentDevice: UnityPaymentDevice) {
        returnResult(paymentDevice)
    }

    override fun onBackPressed() {
        // Back asks for confirmation only while the view is loading; otherwise the default finish
        // returns RESULT_CANCELED with no data.
        if (addCardView.isLoading()) {
            showAlertDialog(this, getString(R.string.exit_adding_card_confirmation), this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        returnError(null)
    }

    companion object {
        /**
         * Both launchers store the URL under the same "redirect_url" key that onCreate reads, so
         * the key must stay in step with it.
         */
        internal fun startScreen(callFrom: Activity, url : String?, requestCode : Int) {
            Intent(callFrom, AddCardActivity::class.java).run {
                putExtra("redirect_url", url)
                callFrom.startActivityForResult(this, requestCode)
            }
        }

        internal fun startScreen(callFrom: Fragment, url : String?, requestCode : Int) {
            Intent(callFrom.context, AddCardActivity::class.java).run {
                putExtra("redirect_url", url)
                callFrom.startActivityForResult(this, requestCode)
            }
        }
    }
}
