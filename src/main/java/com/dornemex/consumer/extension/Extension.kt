/*
 * Runs the given edits on one SharedPreferences editor, then applies them asynchronously.
 */
package com.dornemex.consumer.extension

import android.content.SharedPreferences

fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor: SharedPreferences.Editor = edit()
    operation(editor)
    editor.apply()
}
