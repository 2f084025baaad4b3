/*
 * Shows help-center article search as a paged list. Submitting the toolbar search box calls
 * reloadSearch, which clears the adapter and asks the presenter for page 1. The scroll listener
 * asks for later pages using the same toolbar text. The presenter answers through the
 * HelpSearchView methods here, which toggle the swipe-refresh spinner, append results and show the
 * empty view when nothing is listed. A tapped result is logged to analytics and then passed to the
 * host.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.model.zendesk.SearchResult
import com.dornemex.core.utils.UIUtils
import kotlinx.android.synthetic.main.fragment_help_search.*

class HelpSearchFragment : BaseFragment(), HelpSearchView {

    // Implemented by the hosting context. onAttach casts the context to this type, so a host that
    // does not implement it fails with a ClassCastException on attach.
    interface OnSearchResultClickListener {
        fun onSearchResultClick(searchResult: SearchResult)
    }

    private var listener: OnSearchResultClickListener? = null
    private val adapter = HelpSearchAdapter()
    private val presenter = HelpSearchPresenter(this, ApplicationEx.getInstance().networkService.getZendeskService())
    // Page numbers come from RecyclerViewLoadMoreListener. Each page reads the toolbar text at
    // load time, so text edited but not submitted becomes the query for later pages.
    private val scrollListener = object : RecyclerViewLoadMoreListener() {
        public override fun onLoadMore(currentPage: Int) {
            presenter.searchArticles(toolbarView.toolbarSearchText, currentPage)
        }
    }

    override fun showLoadingView() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun dismissLoadingView() {
        swipeRefreshLayout.isRefreshing = false
    }

    // Appends rather than replaces, because later pages also arrive here, and only reloadSearch
    // clears the list. With 20 items shown and 10 new ones, size is 20 and rows 20 to 29 are
    // announced as inserted.
    override fun onSearchSuccess(results: List<SearchResult>) {
        if (results.isNotEmpty()) {
            val size = adapter.itemCount

            adapter.addItems(results)
            adapter.notifyItemRangeInserted(size, adapter.itemCount - size)
        }
        // Checked after the append, so the empty view appears only when no results are listed at
        // all.
        if (adapter.items.isEmpty()) {
            emptyView.apply {
                setImage(R.drawable.zendesk_empty_icon)
                setTitle(R.string.help_center_server_error_title)
                setSubtitle(getString(R.string.help_center_search_no_result, toolbarView.toolbarSearchText))
                show()
            }
        }
    }

    // When a later page fails, the results already listed stay on screen, and the error view
    // covers only an empty list.
    override fun onSearchFailed(throwable: Throwable) {
        if (adapter.items.isEmpty()) {
            emptyView.apply {
                setImage(R.drawable.zendesk_empty_icon)
                setTitle(R.string.help_center_server_error_title)
                setSubtitle(R.string.help_center_server_error_message)
                show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as OnSearchResultClickListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        swipeRefreshLayout.setOnRefreshListener {
            emptyView.hide()
            reloadSearch()
        }
        recyclerView.apply {
            addOnScrollListener(scrollListener)
            layoutManager = LinearLayoutManager(context)
            adapter = this@HelpSearchFragment.adapter
        }
        // Tracks the article id and the current search text before handing the result to the host.
        // Between onDetach and the next onAttach, listener is null and the tap reaches no host.
        adapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
            override fun onClick(position: Int) {
                val searchResult = adapter.getItem(position) as SearchResult
                AnalyticsHandler.getInstance().trackArticleByClick(searchResult.id)
                AnalyticsHandler.getInstance().trackTermByClick(toolbarView.toolbarSearchText)
                listener?.onSearchResultClick(adapter.getItem(position) as SearchResult)
            }
        })
    }

    override fun onDestroyView() {
        // Ends the presenter's subscriptions before the view is torn down, since its callbacks
        // touch this fragment's views.
        presenter.unsubscribe()
        super.onDestroyView()
    }

    private fun setupToolbar() {
        getToolbarView().run {
            reset()
            enableToolbarSearch()
            setToolBarSearchClickListener(object : ToolbarView.ToolBarSearchClickListener {
                override fun onSearchClick(query: String) {
                    AnalyticsHandler.getInstance().trackSearchTerm(query)
                    emptyView.hide()
                    reloadSearch()
                }
            })
            setToolbarSearchHint(getString(R.string.search_article))
            setToolbarBackgroundColor(ContextCompat.getColor(context, R.color.white))
            setStatusBarColor(ContextCompat.getColor(context, R.color.hb_yellow))
            setToolbarSearchClearIconDark()
            showUpButtonDark()
            setToolbarSearchEditTextColor(UIUtils.getDarkerColor(Color.WHITE, 0.9f), Color.BLACK)
            showKeyboard()
            show()
        }
    }

    // Resets the list and the listener's page count before requesting page 1, so later load-more
    // calls continue from the new query.
    private fun reloadSearch() {
        adapter.clearItems()
        adapter.notifyDataSetChanged()
        scrollListener.resetPage()
        presenter.searchArticles(toolbarView.toolbarSearchText, 1)
    }

    companion object {
        @JvmStatic
        fun newInstance(): BaseFragment {
            return HelpSearchFragment()
        }
    }
}
