/*
 * Wraps a cross-store product and store search response in a suggestion object, so that it can be
 * used as a flatMap function when the presenter switches to searching across stores.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.core.data.model.GlobalSearchProductsResponse
import com.dornemex.core.data.model.GroceriesGlobalSearchSuggestion
import rx.Observable
import rx.functions.Func1

internal object GlobalSearchToSuggestionMapper
    : Func1<GlobalSearchProductsResponse, Observable<GroceriesGlobalSearchSuggestion>> {

    override fun call(response: GlobalSearchProductsResponse): Observable<GroceriesGlobalSearchSuggestion> {
        return toSuggestion(response)
    }

    fun toSuggestion(response: GlobalSearchProductsResponse):
            Observable<GroceriesGlobalSearchSuggestion> {
        // Only the global response is passed, and no trends, history or store suggestions are set.
        return Observable.just(GroceriesGlobalSearchSuggestion(globalSearchProductsResponse = response))
    }
}
