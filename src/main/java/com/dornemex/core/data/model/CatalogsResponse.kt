/*
 * Response wrapper carrying the list of stores as Brand objects, possibly null.
 */
package com.dornemex.core.data.model

data class CatalogsResponse(val stores: List<Brand>?) : Response()
