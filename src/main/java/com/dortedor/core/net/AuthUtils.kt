package com.dortedor.core.net

/**
 * Client credentials the SDK sends with the authorization code when it asks DorteDor for a token.
 * Each connection type has its own pair.
 */
object AuthUtils {

    @JvmStatic
    fun clientId(connectionType: String): String = "dornemex-dortedor-$connectionType"

    @JvmStatic
    fun secret(connectionType: String): String = "dornemex-dortedor-$connectionType-secret"
}
