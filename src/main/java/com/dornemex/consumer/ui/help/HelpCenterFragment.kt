/*
 * Shows the help center as a three-column grid of section headings, top articles and category
 * tiles, and passes taps on to the host activity. The presenter and adapter are built once per
 * fragment instance, so they outlive the view. onViewCreated wires up the toolbar, the error page
 * and the grid, then subscribes the presenter only while the adapter is empty. The presenter
 * answers through fetchDataSuccess, which inserts headings before filling the adapter, or through
 * fetchDataFailed, which shows the error page; its retry button fetches again.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.util.HelpCategoryItemDecoration
import com.dornemex.consumer.view.EmptyPage
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.utils.ScreenUtil
import kotlinx.android.synthetic.main.fragment_help_center.*

class HelpCenterFragment : BaseFragment(), HelpCenterView {

    // Implemented by the host to react to the search menu icon.
    interface OnSearchClickListener {
        fun onSearchClick()
    }

    interface OnAdapterClickListener {
        fun onTopArticleClick(article: Article)
        fun onCategoryClick(category: Category)
    }

    private var searchClickListener: OnSearchClickListener? = null
    private var adapterClickListener: OnAdapterClickListener? = null
    // Built in init rather than in onCreateView, so both survive view recreation for as long as
    // the fragment instance lives.
    private val presenter: HelpCenterPresenter
    private val adapter: HelpCenterAdapter

    init {
        adapter = HelpCenterAdapter()
        presenter = HelpCenterPresenter(
            this,
            ApplicationEx.getInstance().networkService.zendeskService
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement both interfaces; each cast throws ClassCastException
        // otherwise.
        adapterClickListener = context as OnAdapterClickListener
        searchClickListener = context as OnSearchClickListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that taps arriving after detach are dropped by the safe calls.
        adapterClickListener = null
        searchClickListener = null
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for the framework to call onCreateOptionsMenu and show the search icon.
        setHasOptionsMenu(true)
        configureToolbar()

        setupEmptyView()
        setupRecyclerView()
        toolbarView.setToolbarTitle(R.string.help)

        // Because the adapter outlives the view, coming back with items already loaded skips the
        // request; an empty adapter, such as after a failed load, fetches again.
        if (adapter.items.isEmpty()) {
            presenter.subscribe()
        }
        AnalyticsHandler.getInstance().trackZendeskCenter()
    }

    private fun configureToolbar() {
        getToolbarView().apply {
            reset()
            showUpButton()
            setToolbarTitle(R.string.help, true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Together with onStop, keeps the menu visible only between onStart and onStop.
        setMenuVisibility(true)
    }

    override fun onStop() {
        super.onStop()
        setMenuVisibility(false)
    }

    private fun setupRecyclerView() {
        adapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
            override fun onClick(position: Int) {
                // Heading rows match neither branch, so tapping a heading does nothing.
                when (val item = adapter.getItem(position) as HelpCenterItem) {
                    is HelpCenterCategory -> {
                        AnalyticsHandler.getInstance().trackZendeskCategoriesFormHelpCenter(item.category.keyName)
                        adapterClickListener?.onCategoryClick(item.category)
                    }
                    is HelpCenterTopArticle -> {
                        adapterClickListener?.onTopArticleClick(item.article)
                    }
                }
            }
        })
        val layoutManager = GridLayoutManager(activity as Context, 3)
        // Titles and top articles take the full row, categories one column each
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The adapter's view type must be the ordinal of HelpCenterItemType, or this lookup
            // throws. With five categories, the grid lays them out as a row of three and then a
            // row of two.
            override fun getSpanSize(position: Int) =
                when (HelpCenterItemType.values()[adapter.getItemViewType(position)]) {
                    HelpCenterItemType.Title,
                    HelpCenterItemType.TopArticle -> 3
                    HelpCenterItemType.Category -> 1
                }
        }
        recyclerView.layoutManager = layoutManager
        // The last argument matches the grid's three spans, and the spacing is one dip converted
        // to pixels.
        recyclerView.addItemDecoration(HelpCategoryItemDecoration(context!!,
            ScreenUtil.resToPixel(context, R.dimen.one_dip),
            3))
        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the presenter's work when the view goes, but only once; the presenter field itself
        // stays for the next view.
        if (!presenter.isUnsubscribe) {
            presenter.unsubscribe()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_help_center, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.icon_search -> {
                // Returns true even when no listener is attached, so the tap is consumed either
                // way.
                searchClickListener?.onSearchClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupEmptyView() {
        emptyView.apply {
            setImage(R.drawable.zendesk_empty_icon)
            setTitle(R.string.help_center_server_error_title)
            setSubtitle(R.string.help_center_server_error_message)
            setAction2Button(R.string.help_center_server_error_retry_button_title)
            setListener(object : EmptyPage.Listener {
                override fun onActionButtonClicked() {
                    // Hides the error page before retrying, because the presenter opens the
                    // loading dialog by itself.
                    emptyView.hide()
                    presenter.fetchData()
                }
            })
        }
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun fetchDataFailed(throwable: Throwable) {
        // The throwable is not inspected, so every reported failure shows the same error page.
        emptyView.show()
    }

    override fun fetchDataSuccess(data: List<HelpCenterItem>) {
        // Inserts a heading before the first row of each new type, which is tracked in item. For
        // example, [A1, A2, C1, C2] becomes [top-articles heading, A1, A2, category heading, C1,
        // C2]. An empty article list yields only the category heading, and empty data adds
        // nothing.
        var listItems = ArrayList<HelpCenterItem>()
        var item: HelpCenterItemType? = null
        for (temp in data) {
            if (temp.itemType != item) {
                if (temp.itemType == HelpCenterItemType.TopArticle) {
                    listItems.add(HelpCenterTitle(
                        getString(R.string.help_center_top_articles_section_title)))
                    item = temp.itemType
                } else if (temp.itemType == HelpCenterItemType.Category) {
                    listItems.add(HelpCenterTitle(
                        getString(R.string.help_center_category_section_title)))
                    item = temp.itemType
                }
            }
            listItems.add(temp)
        }

        adapter.addItems(listItems)
        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Exposed as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance(): BaseFragment {
            return HelpCenterFragment()
        }
    }
}
