package com.dornemex.core.exception

/**
 * Thrown when a cart token renew gives back the token that was already in use.
 */
class DuplicatedCartTokenException(message: String?) : RuntimeException(message)
