/*
 * Rx error handler for onErrorReturn that swallows any throwable and emits null instead.
 */
package com.dornemex.consumer.util

import rx.functions.Func1

internal object ErrorToNullMapper:Func1<Throwable,Nothing?> {
    override fun call(e: Throwable?): Nothing? {
        return toNull(e)
    }

    private fun toNull(throwable:Throwable?):Nothing? = null
}
