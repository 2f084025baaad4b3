/*
 * Base for the web-backed screens: it inflates the subclass layout, wires the toolbar and gives
 * subclasses two ways to finish. returnResult sends RESULT_OK with the payment device, and
 * returnError sends RESULT_CANCELED, adding the message only when one is given. Callers read the
 * companion keys from the result Intent.
 */
package com.dortedor.core.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dortedor.core.R
import com.dortedor.core.models.UnityPaymentDevice

abstract class UnityWebActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_UNITY_PAYMENT_DEVICE = "unity_payment_device"
        const val EXTRA_UNITY_ERROR = "unity_error"
    }

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout from getResLayout must contain R.id.toolbar, or assigning the lookup to the
        // non-null field throws.
        setContentView(getResLayout())
        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)
        // Routes the navigation arrow through onBackPressed so each subclass's exit confirmation
        // applies to it too.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    protected abstract fun getResLayout() : Int

    protected fun returnResult(paymentDevice: UnityPaymentDevice) {
        Intent().run {
            putExtra(EXTRA_UNITY_PAYMENT_DEVICE, paymentDevice)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    protected fun returnError(message: String?) {
        if (message != null) {
            Intent().run {
                putExtra(EXTRA_UNITY_ERROR, message)
                setResult(Activity.RESULT_CANCELED, this)
            }
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }
}
