/*
 * Listens for a feature-toggle result from an Rx subscription and, when it is false, detaches the
 * given view from its parent GridLayout.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.view.View
import android.widget.GridLayout
import rx.functions.Action1

internal class FeatureToggleRemover(private val view: View) : Action1<Boolean> {

    override fun call(t: Boolean?) {
        onToggleResult(t!!)
    }

    fun onToggleResult(isEnabled: Boolean) {
        if (!isEnabled) {
            (view.parent as GridLayout).removeView(view)
        }
    }

}
