package com.dortedor.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dortedor.core.Dortedor
import com.dortedor.core.constants.PinActionTypes
import com.dortedor.core.fragment.ChangePinFragment
import com.dortedor.core.fragment.PinInputFragment
import com.dortedor.core.fragment.SetupPinFragment

/**
 * Hosts one PIN screen, chosen by the action type: set up, change, or enter the PIN that a pending
 * request asks for (PinActionTypes.SHOW_PIN).
 */
class PinFlowActivity : AppCompatActivity() {

    /**
     * Read from the intent on every access. A missing extra means SETUP_PIN, and any unknown value
     * also opens the setup screen.
     */
    private val actionType: Int
        get() = intent.getIntExtra(EXTRA_ACTION_TYPE, PinActionTypes.SETUP_PIN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the current fragment; replacing it again
        // would reset its state.
        if (savedInstanceState != null) {
            return
        }
        val fragment = when (actionType) {
            PinActionTypes.CHANGE_PIN -> ChangePinFragment.newInstance()
            // Without these extras, the entry shows as TYPE_PIN_REQUIRED with a null message.
            PinActionTypes.SHOW_PIN -> PinInputFragment.newInstance(
                intent.getIntExtra(EXTRA_EXCEPTION_TYPE, PinInputFragment.TYPE_PIN_REQUIRED),
                intent.getStringExtra(EXTRA_EXCEPTION_MSG))
            else -> SetupPinFragment.newInstance(intent.getBooleanExtra(EXTRA_SHOW_REMINDER, false))
        }
        // android.R.id.content hosts the fragment directly, so the activity needs no layout of its
        // own.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    /**
     * Leaving the PIN entry ends the pending request; it then fails instead of waiting on.
     */
    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false on a configuration change, so rotating the PIN entry keeps the
        // request pending.
        if (isFinishing && actionType == PinActionTypes.SHOW_PIN) {
            Dortedor.instance.cancelRequest()
        }
    }

    companion object {
        private const val EXTRA_ACTION_TYPE = "extra_action_type"
        private const val EXTRA_SHOW_REMINDER = "extra_show_reminder"
        private const val EXTRA_EXCEPTION_TYPE = "extra_exception_type"
        private const val EXTRA_EXCEPTION_MSG = "extra_exception_msg"

        /**
         * @param actionType PinActionTypes.SETUP_PIN or PinActionTypes.CHANGE_PIN
         */
        @JvmStatic
        @JvmOverloads
        fun startScreen(context: Context, actionType: Int, showReminder: Boolean = false) {
            start(context, Intent(context, PinFlowActivity::class.java)
                .putExtra(EXTRA_ACTION_TYPE, actionType)
                .putExtra(EXTRA_SHOW_REMINDER, showReminder))
        }

        /**
         * Opens the PIN entry for a request that waits for the PIN.
         *
         * @param exceptionType PinInputFragment.TYPE_PIN_REQUIRED or TYPE_PIN_TRIES_EXCEEDED
         */
        @JvmStatic
        fun startPinInputScreen(context: Context, exceptionType: Int, message: String?) {
            start(context, Intent(context, PinFlowActivity::class.java)
                .putExtra(EXTRA_ACTION_TYPE, PinActionTypes.SHOW_PIN)
                .putExtra(EXTRA_EXCEPTION_TYPE, exceptionType)
                .putExtra(EXTRA_EXCEPTION_MSG, message))
        }

        /**
         * A context that is no activity (the SDK keeps the application context) needs a new task.
         */
        private fun start(context: Context, intent: Intent) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
