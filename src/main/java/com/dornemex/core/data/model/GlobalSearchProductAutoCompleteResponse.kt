/*
 * Carries product suggestions for search autocomplete, as a Response subtype.
 */
package com.dornemex.core.data.model

data class GlobalSearchProductAutoCompleteResponse(
    val products: List<Product>
) : Response()
