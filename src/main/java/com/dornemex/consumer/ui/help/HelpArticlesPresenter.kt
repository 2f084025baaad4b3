/*
 * Loads one section's articles from the Zendesk service for HelpArticlesView and shows a loading
 * view while the request is running.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.RxUtils

class HelpArticlesPresenter(private val view: HelpArticlesView,
                            private val zenDeskService: ZendeskService)
    : BasePresenter() {

    fun fetchArticles(sectionId: String) {
        // doAfterTerminate runs after both success and error, so the loading view is always
        // dismissed; the subscription is handed to addSubscription.
        addSubscription(zenDeskService.fetchZendeskArticles(sectionId)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe { view.showLoadingView() }
                .doAfterTerminate { view.dismissLoadingView() }
                .subscribe(
                        { articles -> view.fetchArticlesSuccess(articles) },
                        { throwable -> view.fetchDataFailed(throwable) }))
    }

    override fun loadData() {
        // no op
    }
}
