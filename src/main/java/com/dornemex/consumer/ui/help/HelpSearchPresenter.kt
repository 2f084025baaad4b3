/*
 * Runs a paged article search on the ZendeskService and reports back to the view. The loading view
 * is shown on subscribe and dismissed after success or failure, while results go to
 * onSearchSuccess and errors to onSearchFailed. loadData does nothing, so searches start only
 * through searchArticles.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.RxUtils

class HelpSearchPresenter internal constructor(private val view: HelpSearchView,
                                               private val service: ZendeskService) : BasePresenter() {

    override fun loadData() {}

    fun searchArticles(key: String, page: Int) {
        addSubscription(service.searchArticle(key, page)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe { view.showLoadingView() }
                .doAfterTerminate { view.dismissLoadingView() }
                .subscribe({ searchResults -> view.onSearchSuccess(searchResults) },
                        { throwable -> view.onSearchFailed(throwable) }))
    }
}
