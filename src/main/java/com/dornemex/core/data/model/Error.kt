/*
 * Wraps an error message, which may be null.
 */
package com.dornemex.core.data.model

data class Error(
    val message: String?
)
