/*
 * Binds the generic feature toggle response to ScanAndGoSetting payloads.
 */
package com.dornemex.core.network.response

class ScanAndGoFeatureToggleResponse : FeatureToggleResponse<ScanAndGoSetting>()
