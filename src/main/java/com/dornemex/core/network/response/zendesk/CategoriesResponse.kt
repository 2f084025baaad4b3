package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.Category

/**
 * Wrapper of the help center categories.
 */
data class CategoriesResponse(val categories: List<Category>)
