/*
 * Defines the fixed product sort options and a search variant that puts relevance first. The
 * defaults are the first entry of each list, and analytics labels are mapped from sort value
 * strings.
 */
package com.dornemex.consumer.util

import com.dornemex.consumer.R
import com.dornemex.core.data.model.Sort

import java.util.ArrayList
import java.util.Collections

object SortFilterUtils {
    /**
     * This list cannot be modified, while getSearchSortList returns a new mutable list on each
     * call.
     */
    @JvmField val SORT_LIST: List<Sort> = Collections.unmodifiableList(
            mutableListOf(
                    Sort("5", R.string.sort_by_popularity, "ranking"),
                    Sort("2", R.string.sort_by_price_asc, "price"),
                    Sort("3", R.string.sort_by_price_desc, "price:desc")
            )
    )

    @JvmStatic
    fun getSearchSortList() : List<Sort>{
        val searchSortList = ArrayList<Sort>()
        // Relevance goes first so it becomes the default search sort.
        searchSortList.add(Sort("1", R.string.sort_by_relevance, "relevance"))
        searchSortList.addAll(SORT_LIST)
        return searchSortList
    }

    @JvmStatic
    fun getDefaultSelectedSort() : Sort {
        return SORT_LIST[0]
    }

    @JvmStatic
    fun getDefaultSearchSelectedSort() : Sort {
        return getSearchSortList()[0]
    }

    @JvmStatic
    fun getSortOptionAnalyticsValue(param: String): String {
        // Relevance and any unknown value map to an empty string.
        return when (param) {
            "ranking" -> "Popularity"
            "price" -> "Lowest to highest"
            "price:desc" -> "Highest to lowest"
            else -> ""
        }
    }
}
