/*
 * Callbacks the search presenter uses to deliver a result page or a failure.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.zendesk.SearchResult

interface HelpSearchView : BaseView {
    fun onSearchSuccess(results: List<SearchResult>)
    fun onSearchFailed(throwable: Throwable)
}
