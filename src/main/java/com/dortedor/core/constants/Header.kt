/*
 * HTTP header names plus the versioned media type sent with API requests.
 */
package com.dortedor.core.constants

object Header {
    const val API_V1 = "application/vnd.bee_pay-v1+json"
    const val USER_AGENT = "User-Agent"
    const val ACCEPT = "Accept"
}
