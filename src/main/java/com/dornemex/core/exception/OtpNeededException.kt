/*
 * Unchecked exception carrying a nullable message and a nullable redirect URL.
 */
package com.dornemex.core.exception

class OtpNeededException(
  message: String?,
  val redirectUrl: String?
) : RuntimeException(message)
