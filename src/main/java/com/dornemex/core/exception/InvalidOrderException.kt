package com.dornemex.core.exception

/**
 * Thrown when an order read from the backend is missing or has no id.
 */
class InvalidOrderException(message: String?) : RuntimeException(message)
