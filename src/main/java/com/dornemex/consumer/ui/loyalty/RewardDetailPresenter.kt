/*
 * Drives a reward detail screen: it loads a reward with the user's coin balance, buys a reward and
 * adds a coupon to the cart. The balance is always fetched before the reward detail is requested.
 */
package com.dornemex.consumer.ui.loyalty

import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.Coupon
import com.dornemex.core.exception.LoyaltyAPIException
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.service.UserService
import com.dornemex.core.service.loyalty.LoyaltyRewardService
import com.dornemex.core.utils.RxUtils

class RewardDetailPresenter(private val view: RewardDetailView,
                            private val repository: IRepository,
                            private val userService: UserService,
                            private val rewardService: LoyaltyRewardService,
                            private val session: Session,
                            private val remoteLogger: RemoteLogger,
                            private val cartManager: CartManager) : BasePresenter() {

    fun fetchRewardDetail(rewardId: String) {
        view.showLoadingView()

        // With a loyalty id, the balance is fetched directly. Otherwise user data is fetched
        // first, and the session's loyalty id is read again inside flatMap.
        if (!session.loyaltyUserId.isNullOrEmpty()) {

            repository.fetchBeeCoinsData(session.loyaltyUserId, session.currentCountryCode)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe({
                        view.onUpdateUserLoyaltyDataSuccess(it)

                        requestRewardDetail(session.loyaltyUserId, rewardId, session.currentCountryCode)

                    }, {
                        // A failed balance fetch does not stop the screen: the detail is still
                        // requested, with an empty loyalty id.
                        requestRewardDetail("", rewardId, session.currentCountryCode)
                    })

        } else {
            userService.getUserDataObs(session.accessToken)
                    .flatMap {

                        // A user with orders but no loyalty id is logged remotely, and the throw
                        // routes to the error branch, which still requests the detail. A null
                        // user, or one without orders, continues to the balance fetch.
                        if (session.loyaltyUserId.isNullOrEmpty() && session.user?.hasOrders() == true) {

                            remoteLogger.logError("caught_exception", "LoyaltyUserId is NULL")

                            throw InvalidLoyaltyIdException()
                        }

                        repository.fetchBeeCoinsData(session.loyaltyUserId,
                                session.currentCountryCode)
                    }
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe({

                        view.onUpdateUserLoyaltyDataSuccess(it)

                        requestRewardDetail(session.loyaltyUserId, rewardId, session.currentCountryCode)

                    }, {
                        requestRewardDetail("", rewardId, session.currentCountryCode)
                    })
        }
    }

    private fun requestRewardDetail(loyaltyUserId: String, rewardId: String, countryCode: String) {

        rewardService.fetchRewardDetail(loyaltyUserId, rewardId, countryCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .doAfterTerminate(view::dismissLoadingView)
                .subscribe(view::fetchRewardDetailSuccess, view::fetchRewardDetailFailed)
    }

    fun purchaseReward(rewardId: String) {

        view.showLoadingView()

        rewardService.purchaseReward(rewardId, session.currentCountryCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .doAfterTerminate(view::dismissLoadingView)
                .subscribe({ rewardPurchasedResponse ->
                    if (rewardPurchasedResponse.creditAccount != null) {
                        // A credit account in the response wins. The reward entity is passed only
                        // when no credit account is present.
                        view.purchaseSuccess(rewardPurchasedResponse.creditAccount)

                    } else {

                        view.purchaseSuccess(rewardPurchasedResponse.rewardEntity)
                    }

                }, {
                    if (it is LoyaltyAPIException) {
                        view.purchaseAPIFailed(it)

                    } else {
                        // Other errors are wrapped in a new Throwable whose message appends the
                        // reward id, e.g. "timeout  rewardId : 42". The original exception is not
                        // kept as its cause.
                        view.purchaseFailed(Throwable(it.message + "  rewardId : " + rewardId))
                    }
                })
    }

    fun applyCoupon(coupon: Coupon) {
        // Checks run in order: an empty cart fails first, then a cart that already has a coupon.
        // So this method never replaces an existing coupon.
        when {
            cartManager.isEmpty() -> view.onCartEmptyFailed()

            cartManager.coupon != null -> view.onAppliedFailed()

            else -> {
                cartManager.coupon = coupon
                view.onApplyCouponSuccessed(coupon)
            }
        }
    }

    override fun loadData() {}
}
