/*
 * Shows BottomPopUp sheets with a fixed acknowledge button, either with a caller's title or a
 * fixed error title. The Activity overloads stop on a finishing or null activity and otherwise
 * hand off to the Context overloads, which build and show the popup. The Throwable overload
 * forwards only the exception message, which may be null.
 */
package com.dornemex.consumer.view

import android.app.Activity
import android.content.Context

import com.dornemex.consumer.R

object BottomPopUpUtils {
    @JvmStatic
    fun showBottomPop(activity: Activity?, description: String?) {
        // A null activity makes isFinishing compare as not true, so it passes here and is then
        // skipped by the let below.
        if (activity?.isFinishing == true) return
        activity?.let { showBottomPop(it as Context, "", description) }
    }

    @JvmStatic
    fun showBottomPop(context: Context, title: String, description: String?) {
        BottomPopUp(context)
            .setPopupTitle(title)
            .setDescription(description)
            .setPositiveBtnText(R.string.ok_got_it)
            .show()
    }

    @JvmStatic
    fun showErrorBottomPop(activity: Activity?, throwable: Throwable) = showErrorBottomPop(
        activity,
        throwable.message
    )

    @JvmStatic
    fun showErrorBottomPop(activity: Activity?, description: String?) {
        if (activity?.isFinishing == true) return
        activity?.let { showErrorBottomPop(it as Context, description) }
    }

    @JvmStatic
    fun showErrorBottomPop(context: Context, description: String?) {
        BottomPopUp(context)
            .setPopupTitle(R.string.something_went_wrong)
            .setDescription(description)
            .setPositiveBtnText(R.string.ok_got_it)
            .show()
    }
}
