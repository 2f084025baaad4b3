/*
 * Logs errors from the up-vote click subscription under the HelpArticleFragment class name.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.core.utils.LogUtils

import rx.functions.Action1

internal object VoteUpErrorLogger : Action1<Throwable> {
    override fun call(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        LogUtils.e(HelpArticleFragment::class.java.simpleName, e)
    }

}
