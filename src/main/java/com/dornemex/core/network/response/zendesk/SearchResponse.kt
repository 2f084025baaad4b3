package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.SearchResult

/**
 * Articles found by a help center search.
 */
data class SearchResponse(val results: List<SearchResult>)
