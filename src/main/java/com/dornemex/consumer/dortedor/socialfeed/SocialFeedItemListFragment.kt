/*
 * Shows social feed items in a two-column grid, loading the first page when the view is created
 * and appending more pages as the user scrolls. Subclasses supply both pages through fetchData and
 * loadMoreData. Taps are routed by item kind: purchases open a details screen, pinned promotions
 * open a web page, and plain promotions open a details screen that returns a result. The tapped
 * promotion's position is stored so that an OK result can drop that item and notify the ListAction
 * given through setAction.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.EndlessRecyclerViewScrollListener
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.dortedor.socialfeed.SocialFeedItem.PinnedPromotionItem
import com.dornemex.consumer.dortedor.socialfeed.SocialFeedItem.PromotionItem
import com.dornemex.consumer.dortedor.socialfeed.SocialFeedItem.PurchaseItem
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.WebActivity

import kotlinx.android.synthetic.main.fragment_promotions.*

import rx.Observable

abstract class SocialFeedItemListFragment : DortedorBaseFragment() {

    /**
     * A single adapter is shared by the span lookup, the scroll listener, the click listener and
     * the result handling, so the positions they use all refer to the same list.
     */
    protected val adapter: PromotionAdapter by lazy { PromotionAdapter() }

    /**
     * Tags the promotion details launch so that onActivityResult reacts only to that screen's
     * result.
     */
    private val promotionRequestCode = 1

    private var listAction: ListAction? = null
    /**
     * Holds -1 until a PromotionItem is tapped, then holds the position that onActivityResult
     * removes.
     */
    private var detailsPosition = -1

    abstract fun fetchData(): Observable<List<SocialFeedItem>>

    abstract fun loadMoreData(): Observable<List<SocialFeedItem>>

    override fun getResLayout(): Int = R.layout.fragment_promotions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid and adapter are attached before the fetch starts, so the first page has a view
        // to fill when it arrives.
        initRecyclerView()

        showLoadingDialog()

        subscriptionList.add(fetchData()
                .subscribe({ promotions: List<SocialFeedItem> ->
                    adapter.setItems(promotions)
                    // A full refresh is needed because setItems replaces the whole list rather
                    // than appending to it.
                    adapter.notifyDataSetChanged()

                    dismissLoadingDialog()
                }, { throwable: Throwable ->
                    Errors.handler(SocialFeedItemListFragment::class.java.simpleName)

                    // The dialog is dismissed on failure too, so a failed first load still clears
                    // it.
                    dismissLoadingDialog()
                })
        )
    }

    private fun initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(context, 2)
        // Pinned promotions take the full row of the two-column grid
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The span is read from the adapter item at the same position. For example, a
                // pinned item at 0 fills both columns, and the promotions at 1 and 2 share the
                // next row.
                return when (adapter.items[position]) {
                    is PinnedPromotionItem -> 2
                    else -> 1
                }
            }
        }
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
            adapter = this@SocialFeedItemListFragment.adapter
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(gridLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    loadMoreData()
                        .subscribe({ promotions: List<SocialFeedItem> ->
                            val feedAdapter = this@SocialFeedItemListFragment.adapter
                            // The old count is read before addItems so that it marks where the new
                            // page starts. For example, 10 existing items plus a page of 6 reports
                            // 6 inserted from position 10.
                            val positionStart = feedAdapter.itemCount
                            feedAdapter.addItems(promotions)
                            feedAdapter.notifyItemRangeInserted(positionStart, promotions.size)

                            dismissLoadingDialog()
                        }, { throwable: Throwable ->
                            Errors.handler(SocialFeedItemListFragment::class.java.simpleName)

                            dismissLoadingDialog()
                        })
                }
            })
        }
        adapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
            override fun onClick(position: Int) {
                val promotion = adapter.getItem(position)

                when (promotion) {
                    is PurchaseItem -> {
                        // Purchases with status "payment_failed" open nothing when tapped.
                        if (promotion.response.status != "payment_failed") {
                            context?.let {
                                startActivity(PurchaseDetailsActivity.newIntent(it, promotion.response.uuid))
                            }
                        }
                    }
                    is PinnedPromotionItem -> {
                        startActivity(WebActivity.createIntent(
                            context,
                            context?.getString(R.string.sumo),
                            promotion.response.contentUrl,
                            Session.getInstance().getCurrentCountryCode()
                        ))
                    }
                    is PromotionItem -> {
                        // The position is saved before launching the details screen because the
                        // result callback carries no item reference.
                        detailsPosition = position
                        context?.let {
                            startActivityForResult(
                                PromotionDetailsActivity.newInstance(
                                    it,
                                    promotion.response.uuid
                                ),
                                promotionRequestCode
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == promotionRequestCode && resultCode == Activity.RESULT_OK -> {
                // Removal happens only when getItem returns an item for the stored position.
                val promotion = adapter.getItem(detailsPosition)

                if (promotion != null) {
                    adapter.removeItem(promotion)
                    adapter.notifyItemRemoved(detailsPosition)

                    adapter.removeItem(promotion)
                    adapter.notifyDataSetChanged()

                    // The listener is told only after the item has left the list, and nothing
                    // happens if setAction was never called.
                    listAction?.onPurchased()
                }
            }
        }
    }

    fun setAction(listActions: ListAction) {
        listAction = listActions
    }

}
