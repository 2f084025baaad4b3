/*
 * Carries everything needed to issue one API call through a Client.
 */
package com.dortedor.core.helpers

import com.dortedor.core.net.Client

class RequestDescriptor(
    val client: Client,
    val method: String,
    val path: String,
    val params: Map<String, Any>,
    val needHeader: Boolean,
    val kClass: Class<*>?
)
