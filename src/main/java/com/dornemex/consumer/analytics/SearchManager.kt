/*
 * Holds one process-wide search id, which only setSearchId can replace.
 */
package com.dornemex.consumer.analytics

import com.dornemex.consumer.util.TrackingUtils

object SearchManager {

    var searchId: String = ""
        private set

    fun setSearchId() {
        searchId = TrackingUtils.getSearchId()
    }
}
