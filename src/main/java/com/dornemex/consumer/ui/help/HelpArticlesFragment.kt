/*
 * Shows the help-center articles of one section in a list, loading them through
 * HelpArticlesPresenter and passing a tapped article to the hosting context. newInstance puts the
 * section id in the arguments Bundle, and onViewCreated reads it back. onViewCreated then wires
 * the adapter and RecyclerView and, while the adapter holds no items, subscribes the presenter and
 * requests the articles. The presenter answers through the HelpArticlesView callbacks: success
 * fills the adapter, and failure shows the empty page, whose retry button fetches again.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.view.EmptyPage
import com.dornemex.core.data.model.zendesk.Article

import kotlinx.android.synthetic.main.fragment_help_center.*

class HelpArticlesFragment : BaseFragment(), HelpArticlesView {

    // Created with the fragment instance rather than its view, so one presenter serves every view
    // this fragment inflates; the Zendesk service comes from the application singleton.
    private val presenter = HelpArticlesPresenter(
        view = this,
        zenDeskService = ApplicationEx.getInstance().networkService.zendeskService
    )

    private var articleClickListener: OnArticleClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnArticleClickListener; any other context makes this cast throw
        // ClassCastException.
        articleClickListener = context as OnArticleClickListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to its former host; the safe call in
        // the click handler then does nothing.
        articleClickListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a null Bundle the let block below is skipped, so no adapter, list or fetch is set
        // up.
        if (arguments == null) {
            onBack()
        }

        setupEmptyView()

        arguments?.let {
            if (it.isEmpty) {
                onBack()
            }
            sectionId = it.getString(SECTION_ID)
            adapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
                override fun onClick(i: Int) {
                    val item = adapter.getItem(i) as Article
                    AnalyticsHandler.getInstance().trackZendeskArticleFromArticleList(item.title)
                    articleClickListener?.onArticleClick(item)
                }
            })

            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            recyclerView.adapter = adapter

            // The adapter is a field, so a recreated view still shows the earlier articles and no
            // second request is made.
            if (adapter.items.isEmpty()) {
                presenter.subscribe()
                presenter.fetchArticles(sectionId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribes only while the presenter reports that it is still subscribed.
        if (!presenter.isUnsubscribe) {
            presenter.unsubscribe()
        }
    }

    private val adapter = HelpArticleAdapter()

    private lateinit var sectionId: String

    companion object {

        private const val SECTION_ID = "section_id"

        /**
         * Create [HelpArticlesFragment] instance with section id.
         *
         * @param sectionId section id
         * @return [HelpArticlesFragment]
         */
        @JvmStatic
        fun newInstance(sectionId: String): BaseFragment = HelpArticlesFragment().apply {
            // Stored under SECTION_ID, the key onViewCreated reads back.
            arguments = Bundle().apply { putString(SECTION_ID, sectionId) }
        }
    }

    private fun setupEmptyView() {
        emptyView.setImage(R.drawable.zendesk_empty_icon)
        emptyView.setTitle(R.string.help_center_server_error_title)
        emptyView.setSubtitle(R.string.help_center_server_error_message)
        emptyView.setAction2Button(R.string.help_center_server_error_retry_button_title)
        emptyView.setListener(object : EmptyPage.Listener {
            override fun onActionButtonClicked() {
                emptyView.hide()
                // Retries with the same section id read in onViewCreated.
                presenter.fetchArticles(sectionId)
            }
        })
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun fetchDataFailed(throwable: Throwable) {
        // The throwable is not inspected; every failure shows the same server-error page.
        emptyView.show()
    }

    override fun fetchArticlesSuccess(articles: List<Article>) {
        // Replaces the whole list, then redraws every row.
        adapter.items = articles
        adapter.notifyDataSetChanged()
    }

    interface OnArticleClickListener {
        fun onArticleClick(article: Article)
    }
}
