/*
 * Fetches the user's coin balance for the session's loyalty id and country, stores it, and passes
 * it to the view; loadData is the entry point.
 */
package com.dornemex.consumer.ui.loyalty

import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.loyalty.BeeCoins
import com.dornemex.core.utils.RxUtils

class LoyaltyPresenter(private val view: LoyaltyView,
                           private val session: Session,
                           private val repository: IRepository) : BasePresenter() {

    /**
     * Holds the last successful result. It stays at the default BeeCoins until a fetch succeeds,
     * and a failure leaves it unchanged.
     */
    var beeCoins: BeeCoins = BeeCoins()

    override fun loadData() {
        queryBeePoints()
    }

    fun queryBeePoints() {
        addSubscription(repository.fetchBeeCoinsData(session.loyaltyUserId, session.currentCountryCode)
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe({
                this.beeCoins = it
                view.onUpdateBeePoints(beeCoins)
            }, {
                view.onUpdateBeepointsFailure()
            }))
    }
}
