/*
 * Builds the All tab feed from one pinned item and a paged list of promotions. The first load zips
 * pinned content with promotions page 0, records that page's stopIndex and total, and maps both
 * into feed items. Later loads request the page after currIndex until the last index. currIndex
 * and total are shared by both loads, so fetchData must emit before loadMoreData can page forward.
 */
package com.dornemex.consumer.dortedor.socialfeed

import com.dortedor.core.models.responses.PinnedContentResponse
import com.dortedor.core.models.responses.PromotionsResponse
import com.dornemex.consumer.ApplicationEx
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2

class AllTabFragment : SocialFeedItemListFragment() {

    private var currIndex: Long = 0L
    private var total: Long = 0L

    override fun fetchData(): Observable<List<SocialFeedItem>> =
        ApplicationEx.getInstance().networkService.dortedorWrapper.run {
            // zip emits only once both requests have emitted, and an error from either one fails
            // the whole load.
            Observable.zip(fetchPinnedContent(), fetchPromotions(0L), PinnedPromotionZipper)
                    .doOnNext { (_, result) ->
                        currIndex = result.stopIndex
                        total = result.total
                    }
                    .map(PinnedAndPromotionsMapper)
                    .compose(RxUtils.applyIoMainSchedulers())
        }

    // Promotions are paged; nothing more is loaded once the last index has been reached.
    override fun loadMoreData(): Observable<List<SocialFeedItem>> = if (currIndex >= total-1) {
        Observable.empty()
    } else {
        // With total 25 and a first stopIndex of 9, this fetches from 10; once stopIndex reaches
        // 24 the check above returns empty, as it also does when total is 0.
        ApplicationEx.getInstance().networkService.dortedorWrapper.fetchPromotions(currIndex + 1)
                .doOnNext { currIndex = it.stopIndex }
                .map(PromotionItemsMapper)
    }

    private object PinnedPromotionZipper : Func2<PinnedContentResponse, PromotionsResponse, Pair<PinnedContentResponse, PromotionsResponse>> {
        override fun call(pinnedContentResponse: PinnedContentResponse, promotionsResponse: PromotionsResponse): Pair<PinnedContentResponse, PromotionsResponse> = pinnedContentResponse to promotionsResponse
    }

    private object PinnedAndPromotionsMapper : Func1<Pair<PinnedContentResponse, PromotionsResponse>, List<SocialFeedItem>> {

        override fun call(pinnedAndPromotions: Pair<PinnedContentResponse, PromotionsResponse>): List<SocialFeedItem> = pinnedAndPromotions.run {
            // Only the first pinned entry is used: 2 pinned and 5 promotions give 1 pinned item
            // followed by 5 promotion items.
            if (first.data.isNotEmpty()) {
                listOf(SocialFeedItem.PinnedPromotionItem(first.data.first()))
            } else {
                emptyList<SocialFeedItem>()
            } + second.data.map { SocialFeedItem.PromotionItem(it) }
        }
    }

    private object PromotionItemsMapper : Func1<PromotionsResponse, List<SocialFeedItem.PromotionItem>> {
        override fun call(promotionsResponse: PromotionsResponse): List<SocialFeedItem.PromotionItem> = promotionsResponse.data.map { SocialFeedItem.PromotionItem(it) }
    }
}
