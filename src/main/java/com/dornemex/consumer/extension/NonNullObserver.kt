package com.dornemex.consumer.extension

import androidx.lifecycle.Observer

/** [Observer] implementation that passes only non-null values to the action. */
class NonNullObserver<T>(private val action: (T) -> Unit) : Observer<T> {

    /**
     * Null emissions are dropped silently; observers never learn a value was cleared.
     */
    override fun onChanged(t: T?) {
        if (null != t) action(t)
    }

}
