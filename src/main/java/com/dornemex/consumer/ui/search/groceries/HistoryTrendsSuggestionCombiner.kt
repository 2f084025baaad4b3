/*
 * Merges local search history with a store suggestion response into one suggestion object. The
 * presenter uses it as the zip function that pairs the two streams in its store search.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.core.data.model.GroceriesGlobalSearchSuggestion
import rx.functions.Func2

internal object HistoryTrendsSuggestionCombiner : Func2<List<String>?,
        GroceriesGlobalSearchSuggestion?,
        GroceriesGlobalSearchSuggestion> {

    override fun call(history: List<String>?,
                      suggestions: GroceriesGlobalSearchSuggestion?)
            : GroceriesGlobalSearchSuggestion {
        return combine(history, suggestions)
    }

    fun combine(history: List<String>?,
                suggestions: GroceriesGlobalSearchSuggestion?)
            : GroceriesGlobalSearchSuggestion {
        // Only trends and store suggestions come from the response. A null response gives null for
        // both, while history still passes through.
        return GroceriesGlobalSearchSuggestion(
                trends = suggestions?.trends,
                history = history,
                searchSuggestions = suggestions?.searchSuggestions)
    }
}
