@file:JvmName("DialogHelper")

package com.dortedor.core.helpers

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm: the listener gets the positive answer, the negative one only closes
 * the dialog.
 */
fun showAlertDialog(context: Context, message: String, listener: DialogInterface.OnClickListener) {
    // The negative button has no listener, so cancelling only closes the dialog and the caller is
    // never told the user declined.
    AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}
