/*
 * Drives the Help Center main screen through Rx chains built on ZendeskService. Each chain runs
 * with the IO/main schedulers from RxUtils and is registered via addSubscription. The loading view
 * stays up until the chain terminates. The section and category lookups share a category list
 * cached in the presenter, which is filled by the first successful fetch and reused afterwards.
 * matchServiceType uses only the session and ServiceType.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2

/**
 * Help Center main presenter.
 */
internal class HelpMainPresenter(private val view: HelpMainView,
                                 private val session: Session,
                                 private val service: ZendeskService) : BasePresenter() {
    /**
     * Cache of the last fetched categories; while it is empty, loadCategories goes to the service
     * again.
     */
    private var categories: List<Category> = listOf()

    override fun loadData() {
    }

    /**
     * The loading view is shown before subscribing and dismissed after either outcome; the id goes
     * to onFetchCategoryId and any error goes to onFetchFailed.
     */
    fun fetchCategoryId(categoryName: String) {
        view.showLoadingView()

        addSubscription(service.fetchCategoryByName(categoryName)
                .compose(RxUtils.applyIoMainSchedulers())
                .doAfterTerminate { view.dismissLoadingView() }
                .subscribe(Action1<String> { view.onFetchCategoryId(it) },
                        Action1<Throwable> { view.onFetchFailed(it) }))
    }

    /**
     * Fetches the section, then pairs it with the category list, and SectionCategoryResolver picks
     * the category whose id equals the section's categoryId. Any error, including no matching
     * category, calls failAction without the throwable.
     */
    fun fetchKeyCategory(sectionId: String, action: (Category) -> Unit, failAction: () -> Unit) {
        addSubscription(service.fetchZendeskSection(sectionId)
                .flatMap(Func1 { _: Section -> loadCategories() }, SectionCategoryResolver)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe { view.showLoadingView() }
                .doAfterTerminate { view.dismissLoadingView() }
                .subscribe(KeyCategoryAction(action), KeyCategoryFailureAction(failAction)))
    }

    private class KeyCategoryAction(private val action: (Category) -> Unit) : Action1<Category> {
        override fun call(category: Category) {
            action(category)
        }
    }

    private class KeyCategoryFailureAction(private val failAction: () -> Unit) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            failAction()
        }
    }

    /**
     * first throws NoSuchElementException when no id matches, for example categoryId "7" against
     * an empty list left by a failed fetch, which sends the stream to the failure action.
     */
    private object SectionCategoryResolver : Func2<Section, List<Category>, Category> {
        override fun call(section: Section, cats: List<Category>): Category =
                cats.first { section.categoryId == it.id }
    }

    /**
     * Passes the cached list only when it is non-empty, so an empty cache falls through to
     * switchIfEmpty and triggers a fetch.
     */
    private object NonEmptyFilter : Func1<List<Category>, Boolean> {
        override fun call(cats: List<Category>): Boolean {
            return cats.isNotEmpty()
        }
    }

    /**
     * Resolves categoryId against the category list; a missing id makes CategoryIdMatcher throw,
     * and that error reaches failAction.
     */
    fun matchCategory(categoryId: String, action: (Category) -> Unit, failAction: () -> Unit) {
        addSubscription(loadCategories()
                .map(CategoryIdMatcher(categoryId))
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnSubscribe { view.showLoadingView() }
                .doAfterTerminate { view.dismissLoadingView() }
                .subscribe(MatchCategoryAction(action), MatchCategoryFailureAction(failAction)))
    }

    private class CategoryIdMatcher(private val categoryId: String) : Func1<List<Category>, Category> {
        override fun call(cats: List<Category>): Category {
            return cats.first { categoryId == it.id }
        }
    }

    private class MatchCategoryAction(private val action: (Category) -> Unit) : Action1<Category> {
        override fun call(category: Category) {
            action(category)
        }
    }

    private class MatchCategoryFailureAction(private val failAction: () -> Unit) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            failAction()
        }
    }

    // Uses the cached categories if any, otherwise fetches them and falls back to the cache on error
    private fun loadCategories(): Observable<List<Category>> {
        // If the cache is empty and the fetch fails, onErrorReturn emits the still-empty cache, so
        // the caller's lookup fails and its failure action runs.
        return Observable.just(categories)
                .filter(NonEmptyFilter)
                .switchIfEmpty(
                        service.fetchZendeskCategories()
                                .doOnNext { categories = it }
                                .onErrorReturn { categories }
                )
    }

    /**
     * When fromValue yields NONE, the session's current service type supplies the analytic name
     * instead.
     */
    fun matchServiceType(categoryName: String): String {
        return ServiceType.fromValue(categoryName).let {
            if (it == ServiceType.NONE) session.currentServiceType.analyticName else it.analyticName
        }
    }
}
