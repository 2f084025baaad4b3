/*
 * Lists the user's purchases as feed items page by page and refreshes when notified of a purchase
 * through ListAction. Each fetched page updates currIndex and total from the response, and
 * loadMoreData uses them to decide whether another page exists.
 */
package com.dornemex.consumer.dortedor.socialfeed

import com.dortedor.core.models.Purchase
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.core.utils.RxUtils
import rx.Observable

class PurchasesTabFragment : SocialFeedItemListFragment(), ListAction {
    private var currIndex: Long = 0
    private var total: Long = 0

    override fun onPurchased() {
        // Reloads from page 0, which also resets currIndex and total, and replaces the whole list
        // rather than appending.
        subscriptionList.add(fetchData().subscribe({
            adapter!!.items = it
            adapter!!.notifyDataSetChanged()
        }, { Errors.handler(SocialFeedItemListFragment::class.java.simpleName) }))
    }
    override fun loadMoreData(): Observable<List<SocialFeedItem>> {
        // Nothing left to load once the last index has been reached
        if (currIndex >= total - 1L) {
            return Observable.empty()
        }
        return fetchPurchasesPage(currIndex + 1L)
    }

    override fun fetchData(): Observable<List<SocialFeedItem>> {
        return fetchPurchasesPage(0)
    }

    private fun fetchPurchasesPage(page: Long): Observable<List<SocialFeedItem>> {
        return (ApplicationEx.getInstance()?.networkService)!!.dortedorWrapper
                .fetchPurchases(page)
                .doOnNext{
                    currIndex = it.stopIndex
                    total = it.total
                }
                .map { response -> response.data.map<Purchase, SocialFeedItem> { purchase -> SocialFeedItem.PurchaseItem(purchase) }.toMutableList() }
                .compose(RxUtils.applyIoMainSchedulers())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
