/*
 * Turns SMS Retriever broadcasts into Listener callbacks. A successful retrieval passes the
 * message text through Utils.parseSMSCode and reports the code. Any other status reports failure.
 * Intents with a different action are ignored.
 */
package com.dornemex.consumer.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.dornemex.consumer.util.Utils
import com.dornemex.core.utils.LogUtils

class HBSMSBroadcastReceiver(private val listener: Listener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            // This is null when extras are missing or the status is not a Status object, and a
            // null status falls to the else branch as a failure.
            val statusCode = (extras?.get(SmsRetriever.EXTRA_STATUS) as? Status)?.statusCode
            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // extras cannot be null here, because a non-null statusCode was read from it.
                    val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                    // A non-String message fires neither callback.
                    if (message is String) {
                        val code = Utils.parseSMSCode(message)
                        listener.onRetrievedMessageSuccess(code)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener.onRetrievedMessageFailed()
                    LogUtils.e(TAG, "SmsRetriever timeout")
                }
                else -> listener.onRetrievedMessageFailed()
            }
        }
    }

    interface Listener {
        fun onRetrievedMessageSuccess(smsCode: String)
        /**
         * The empty default lets implementers skip failure handling.
         */
        @JvmDefault
        fun onRetrievedMessageFailed() {}
    }

    companion object {
        private val TAG = HBSMSBroadcastReceiver::class.java.simpleName
    }
}
