package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.Article

/**
 * Wrapper of a list of help center articles.
 */
data class ArticlesResponse(val articles: List<Article>)
