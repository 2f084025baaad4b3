/*
 * Authentication failure exception; its message may be null, unlike its siblings.
 */
package com.dortedor.core.exceptions

class AuthenticationException(message: String?) : Exception(message)
