/*
 * Wraps one optional Error value and adds no behavior of its own.
 */
package com.dornemex.core.data.model

data class HabitatError(
        val error: Error?
)
