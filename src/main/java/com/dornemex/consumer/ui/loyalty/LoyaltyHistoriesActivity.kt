/*
 * Shows the user's loyalty history as a list with dividers and pull-to-refresh. The activity
 * builds a service and presenter, wires the refresh gesture to the presenter's fetch, and fetches
 * once in onCreate. The presenter drives the swipe indicator through showLoadingView and
 * dismissLoadingView and hands results to onFetchHistoriesSuccess, which replaces the adapter
 * contents. The presenter is subscribed in onStart and unsubscribed in onStop, pairing each start
 * with a stop.
 */
package com.dornemex.consumer.ui.loyalty

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindDimension
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.util.MarginDividerItemDecoration
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout
import com.dornemex.core.data.model.loyalty.LoyaltyHistory
import com.dornemex.core.service.loyalty.LoyaltyUserServiceImpl

class LoyaltyHistoriesActivity : BaseActivity(), LoyaltyHistoriesView {

    private val swipeRefreshLayout by bindView<AdvanceSwipeRefreshLayout>(R.id.swipe_refresh_layout)
    private val recyclerView by bindView<RecyclerView>(R.id.recycler_view)
    /**
     * networkService and session are read as soon as the activity object is constructed, before
     * onCreate runs.
     */
    private val loyaltyUserService = LoyaltyUserServiceImpl(networkService, session)
    private val adapter = LoyaltyHistoryAdapter()
    /**
     * Holds this activity as its view, so the presenter's callbacks land on the overrides below.
     */
    private val presenter = LoyaltyHistoriesPresenter(this, session, loyaltyUserService)
    private val dividerMargin by bindDimension(R.dimen.xlarge)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty_history)
        toolbarView.apply {
            reset()
            setBackgroundColor(Color.WHITE)
            showUpButtonDark()
            setToolbarTitle(R.string.loyalty_your_activity)
            show()
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@LoyaltyHistoriesActivity)
            // The same dimension is passed for both margin arguments of each divider.
            addItemDecoration(MarginDividerItemDecoration(ContextCompat.getDrawable(this@LoyaltyHistoriesActivity, R.drawable.divider_rewards), dividerMargin, dividerMargin))
            itemAnimator = DefaultItemAnimator()
            adapter = this@LoyaltyHistoriesActivity.adapter
        }
        // A pull reruns the fetch used on create, so every refresh shows the indicator again and
        // replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener(presenter::fetchLoyaltyHistories)
        presenter.fetchLoyaltyHistories()
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun showLoadingView() = swipeRefreshLayout.requestRefreshing()

    override fun dismissLoadingView() = swipeRefreshLayout.stopRefreshing()

    /**
     * Clearing before adding makes a refresh replace the list instead of appending duplicates;
     * notifyDataSetChanged then redraws every row because no per-item changes are reported.
     */
    override fun onFetchHistoriesSuccess(historyList: List<LoyaltyHistory>) {
        adapter.apply {
            clearItems()
            addItems(historyList)
            notifyDataSetChanged()
        }
    }
}
