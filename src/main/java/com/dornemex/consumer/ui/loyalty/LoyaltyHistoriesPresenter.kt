/*
 * Loads loyalty history for the session's loyalty user and current country and reports the result
 * to the view.
 */
package com.dornemex.consumer.ui.loyalty

import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.service.loyalty.LoyaltyUserService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.functions.Action1

class LoyaltyHistoriesPresenter(private val view: LoyaltyHistoriesView, private val session: Session, private val loyaltyUserService: LoyaltyUserService) : BasePresenter() {

    private val tag = LoyaltyHistoriesPresenter::class.java.simpleName

    /**
     * Loading is shown first and doOnTerminate hides it after both success and error. Errors are
     * only logged under this class's tag, so the view keeps whatever list it already had.
     */
    fun fetchLoyaltyHistories() {
        view.showLoadingView()
        loyaltyUserService.fetchLoyaltyHistories(session.loyaltyUserId, session.currentCountryCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(view::onFetchHistoriesSuccess, Action1<Throwable> { LogUtils.e(tag, it) })
    }

    /**
     * Nothing to preload; fetching starts only when the activity calls fetchLoyaltyHistories.
     */
    override fun loadData() {}

}
