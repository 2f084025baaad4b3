/*
 * A Response subtype whose trends value may be null.
 */
package com.dornemex.core.data.model

data class TrendingStorelessResponse(val trends: Trends?) : Response()
