package com.dortedor.core

import com.dornemex.core.config.ConnectionConfig
import com.dornemex.core.config.ConnectionDetail
import com.dornemex.core.config.ConnectionType

/**
 * Hosts and client settings of the SDK. The DorteDor and Unity hosts are path prefixes of the
 * backend of the connection that matches the build mode.
 */
object SDKConfig {

    /**
     * Appended as is, so apiEndpoint must not end in "/" or the path gets a double slash.
     */
    @JvmStatic
    fun getDorteDorEndpoint(@BuildMode buildMode: Int): String =
            connectionDetail(buildMode).apiEndpoint + "/_dortedor"

    @JvmStatic
    fun getUnityEndpoint(@BuildMode buildMode: Int): String =
            connectionDetail(buildMode).apiEndpoint + "/_unity"

    /**
     * Same form as the app's own User-Agent: the platform agent followed by app type and version.
     */
    @JvmStatic
    fun buildUserAgent(appType: String, appVersionName: String, appVersionCode: Int): String =
            "${System.getProperty("http.agent")} dortedor-android-$appType/v$appVersionName/$appVersionCode"

    /**
     * Write key of the SDK's own Segment source for the given flavor.
     */
    @JvmStatic
    fun getSegmentKey(flavor: String): String = "dortedor-android-$flavor"

    /**
     * A build mode with no connection of its own (sandbox) fails here, as ConnectionType knows only
     * the connections that are configured.
     */
    private fun connectionDetail(@BuildMode buildMode: Int): ConnectionDetail {
        // Any value but PRODUCTION, including an unchecked int, maps to "sandbox".
        val title = if (buildMode == BuildMode.PRODUCTION) "production" else "sandbox"
        return ConnectionConfig.createConnectionDetail(ConnectionType.fromTitle(title))
    }
}
