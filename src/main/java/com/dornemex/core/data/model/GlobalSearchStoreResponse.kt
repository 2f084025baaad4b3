/*
 * Holds a store search response as a list of StorelessStore entries.
 */
package com.dornemex.core.data.model

data class GlobalSearchStoreResponse (

        val stores: List<StorelessStore>

): Response()
