/*
 * Loads top articles and categories from the Zendesk service together and reports one combined
 * list to the view, with articles first. Each source turns its own list into rows and falls back
 * to an empty list on error. As a result, one failing request leaves the other section in place
 * instead of failing the whole load. The loading dialog opens on subscription and closes after the
 * stream ends, whether it succeeds or fails. The subscription is registered through
 * addSubscription.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func2

class HelpCenterPresenter(private val view: HelpCenterView,
                          private val zenDeskService: ZendeskService) : BasePresenter() {

    /**
     * Passed to the service as the number of top articles to request.
     */
    private val topArticleCount = 5

    override fun loadData() {
        fetchData()
    }

    fun fetchData() {
        // zip waits for one list from each side, and toList emits only after its source completes,
        // so a request that never completes keeps the dialog open.
        addSubscription(Observable.zip(
            loadTopArticles(),
            loadCategories(),
            Func2<List<HelpCenterTopArticle>, List<HelpCenterCategory>, ArrayList<HelpCenterItem>> { topArticles, categories ->
                TopArticlesAndCategoriesZipper.combine(topArticles, categories)
            })
            .compose(RxUtils.applyIoMainSchedulers())
            .doOnSubscribe(object : Action0 {
                // Runs on subscription, so the dialog appears before either request starts.
                override fun call() {
                    view.showLoadingView()
                }
            })
            .doAfterTerminate(object : Action0 {
                // Runs after the success or error callback has been delivered.
                override fun call() {
                    view.dismissLoadingView()
                }
            })
            .subscribe(object : Action1<ArrayList<HelpCenterItem>> {
                override fun call(t: ArrayList<HelpCenterItem>) {
                    handleData(t)
                }

                fun handleData(items: ArrayList<HelpCenterItem>) {
                    view.fetchDataSuccess(items)
                }
            }, object : Action1<Throwable> {
                // Reached only for errors the per-source fallbacks do not catch, such as one
                // thrown while combining.
                override fun call(t: Throwable) {
                    handleError(t)
                }

                fun handleError(error: Throwable) {
                    view.fetchDataFailed(error)
                }
            })
        )
    }

    private fun loadCategories(): Observable<List<HelpCenterCategory>> {
        // An error becomes an empty list; concatMapIterable then splits the list into single
        // categories for mapping, and toList gathers them back into one list.
        return zenDeskService.fetchZendeskCategories()
            .onErrorReturn { CategoryErrorFallback.toEmptyCategories(it) }
            .concatMapIterable { CategoryListPassThrough.passThrough(it) }
            .map { CategoryToItemMapper.toItem((it)) }
            .toList()
    }

    private fun loadTopArticles(): Observable<List<HelpCenterTopArticle>> {
        return zenDeskService.fetchTopArticles(topArticleCount)
            .onErrorReturn { ArticleErrorFallback.toEmptyArticles(it) }
            .concatMapIterable { ArticleListPassThrough.passThrough(it) }
            .map { ArticleToItemMapper.toItem(it) }
            .toList()
    }

    private object TopArticlesAndCategoriesZipper {

        /**
         * Articles come first so that the fragment's heading insertion sees two separate runs. For
         * example, five articles and eight categories give thirteen rows, with the articles at
         * positions 0 to 4.
         */
        fun combine(topArticles: List<HelpCenterTopArticle>, categories: List<HelpCenterCategory>): ArrayList<HelpCenterItem> {
            val allItems = ArrayList<HelpCenterItem>()
            allItems.addAll(topArticles)
            allItems.addAll(categories)
            return allItems
        }
    }

    private object CategoryErrorFallback {

        fun toEmptyCategories(throwable: Throwable): ArrayList<Category> {
            return ArrayList()
        }
    }

    private object CategoryListPassThrough {

        fun passThrough(it: List<Category>): List<Category> {
            return it
        }
    }

    private object CategoryToItemMapper {

        fun toItem(it: Category): HelpCenterCategory {
            return HelpCenterCategory(it)
        }
    }

    private object ArticleErrorFallback {

        fun toEmptyArticles(throwable: Throwable): ArrayList<Article> {
            return ArrayList()
        }
    }

    private object ArticleListPassThrough {

        fun passThrough(it: List<Article>): List<Article> {
            return it
        }
    }

    private object ArticleToItemMapper {

        fun toItem(it: Article): HelpCenterTopArticle {
            return HelpCenterTopArticle(it)
        }
    }
}
