package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.Article

/**
 * Wrapper of one help center article.
 */
data class ArticleResponse(val article: Article)
