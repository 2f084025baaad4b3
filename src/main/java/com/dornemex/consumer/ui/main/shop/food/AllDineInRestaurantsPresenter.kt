/*
 * Loads the dine-in screen. The first load fetches banners and the first page of available dining
 * vouchers in parallel, waits for both, and hands them to the view in one call. Later pages are
 * fetched one at a time and appended. Each source turns its own errors into an empty list, so one
 * failed request does not block the other. The shared currentPage field is set whenever a voucher
 * page is requested, and it decides which later page numbers are accepted.
 */
package com.dornemex.consumer.ui.main.shop.food

import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Banner
import com.dornemex.core.data.model.DiningVoucher
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func2

class AllDineInRestaurantsPresenter(
    private val view: AllDineInRestaurantsView,
    private val session: Session,
    private val networkService: NetworkService
) : BasePresenter() {

    private val logTag = AllDineInRestaurantsPresenter::class.java.simpleName

    // Track current page to prevent duplicate or inconsistent requests
    private var currentPage = 1

    override fun loadData() {
        loadRestaurantsAndBanners()
    }

    private fun loadRestaurantsAndBanners() {
        view.showLoadingView()

        // zip emits only after both sources have emitted. Because both sources replace errors with
        // empty lists, the zipped stream still emits when one request fails.
        addSubscription(
            Observable.zip(loadBanners(), loadDiningVouchers(), Func2<List<Banner>, List<DiningVoucher>, Pair<List<Banner>, List<DiningVoucher>>> { banners, vouchers ->
                Pair(banners, vouchers)
            })
                .compose(RxUtils.applyIoMainSchedulers<Pair<List<Banner>, List<DiningVoucher>>>())
                .doOnTerminate { view.dismissLoadingView() }
                .subscribe({ pair ->
                    val banners = pair.first ?: emptyList()
                    val vouchers = pair.second
                    view.setAllDineInRestaurants(banners, vouchers)
                }, { throwable ->
                    LogUtils.e(logTag, throwable)
                })
        )
    }

    private fun loadBanners(): Observable<List<Banner>> {
        val slugList = arrayListOf(
            "android",
            "dine_in_restaurant"
        )
        return networkService.getBannersObs(slugList)
            .onErrorReturn { throwable ->
                LogUtils.e(logTag, throwable)
                emptyList<Banner>()
            }
    }

    /**
     * The default of page 1 is used by the first load, which also resets currentPage to 1.
     */
    private fun loadDiningVouchers(page: Int = 1): Observable<List<DiningVoucher>> {
        // Set current page number to track. This page number is used to prevent duplicate call of the same page number
        currentPage = page

        return networkService.diningVoucherService
            .getDiningVoucherOnboardingList(session.currentCountryCode, ServiceType.FOOD, page)
            .map { vouchers -> DiningVoucher.CREATOR.filterAvailableDiningVouchers(vouchers) }
            .onErrorReturn { throwable ->
                LogUtils.e(logTag, throwable)
                emptyList()
            }
    }

    fun loadMoreDineInRestaurants(page: Int) {
        // Avoid duplicate call
        if (page <= currentPage) {
            LogUtils.e(logTag, "inconsistent dine in restaurant page=$page")
            return
        }
        addSubscription(
            loadDiningVouchers(page)
                .compose(RxUtils.applyIoMainSchedulers<List<DiningVoucher>>())
                .subscribe({ dineInRestaurants -> view.appendDineInRestaurants(dineInRestaurants) },
                    { throwable -> LogUtils.e(logTag, throwable) })
        )
    }
}
