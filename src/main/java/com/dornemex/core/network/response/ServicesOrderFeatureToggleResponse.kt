/*
 * Binds the generic feature toggle response to a map of string lists.
 */
package com.dornemex.core.network.response

class ServicesOrderFeatureToggleResponse : FeatureToggleResponse<Map<String, List<String>>>()
