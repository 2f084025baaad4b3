/*
 * An HBError carrying a numeric code given at construction; getErrorCode wraps it in a present
 * Optional, and toString shows both code and message.
 */
package com.dornemex.core.network.error

import com.dornemex.core.google.guava.compact.base.Optional
import com.dornemex.core.network.HBError

class CreateCartTokenFailureError(private val errorCode: Int, message: String)
    : HBError(message) {

    override fun getErrorCode(): Optional<Int> {
        return Optional.of(errorCode)
    }

    override fun toString(): String {
        return "CreateCartTokenFailureError(errorCode=$errorCode, message=$message)"
    }


}
