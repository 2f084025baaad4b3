/*
 * Routes any Throwable from an Rx subscription to the shared Errors handler, tagged with the
 * adapter's simple class name.
 */
package com.dornemex.consumer.dortedor.p2p

import com.dornemex.consumer.dortedor.errors.Errors
import rx.functions.Action1

object ErrorAction : Action1<Throwable> {
    override fun call(t: Throwable?) {
        handleError(t)
    }

    private fun handleError(error: Throwable?) = Errors.handler(UnacceptedTransferAdapter::class.java.simpleName).call(error)
}
