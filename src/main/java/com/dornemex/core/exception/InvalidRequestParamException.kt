package com.dornemex.core.exception

/**
 * Thrown before a request is sent when a param it needs (product id, store id, slug) is missing.
 */
class InvalidRequestParamException @JvmOverloads constructor(message: String? = null) : RuntimeException(message)
