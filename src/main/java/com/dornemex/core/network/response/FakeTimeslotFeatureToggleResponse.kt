package com.dornemex.core.network.response

/**
 * Settings list the ids of the stores whose timeslots are shown even when full.
 */
class FakeTimeslotFeatureToggleResponse : FeatureToggleResponse<List<String>>() {

    /**
     * False when there are no settings; the result's enabled flag is not checked.
     */
    fun isFakeTimeslotEnabled(storeId: String?): Boolean {
        return values?.contains(storeId) ?: false
    }
}
