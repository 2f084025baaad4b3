/*
 * An HBError tied to an email address whose error code is HTTP 403 Forbidden, whatever message it
 * carries.
 */
package com.dornemex.core.network.error

import com.dornemex.core.google.guava.compact.base.Optional
import com.dornemex.core.network.HBError
import java.net.HttpURLConnection

class VerificationError(val email: String, message: String) : HBError(message) {

    override fun getErrorCode() = Optional.of(HttpURLConnection.HTTP_FORBIDDEN)

}
