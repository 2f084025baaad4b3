/*
 * Callbacks through which HelpArticlesPresenter reports how an article request ended.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.zendesk.Article

interface HelpArticlesView : BaseView {

    fun fetchDataFailed(throwable: Throwable)

    fun fetchArticlesSuccess(articles: List<Article>)
}
