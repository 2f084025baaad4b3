/*
 * Variant controller that fetches only credit-account coupons and makes no loyalty coin call. Like
 * its parent, it then stores the coupon list, computes the reward status and reports it with the
 * cart data to the view. Reward status follows the same rule as the parent: HAS_REWARDS when any
 * coupon exists, NONE otherwise.
 */
package com.dornemex.consumer.ui.main.cart;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.service.UserService;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RewardsOldController extends RewardsController {
    private static final String logTag = "RewardsOldController";

    public RewardsOldController(RewardsCartView view,
                                Session session,
                                NetworkService networkService,
                                UserService userService,
                                LoyaltyUserService loyaltyUserService,
                                RemoteLogger remoteLogger,
                                CartManager cartManager) {
        super(view, session, networkService, userService, loyaltyUserService, remoteLogger, cartManager);
    }

    /**
     * There is no error fallback here, unlike the parent, so a failed credit-account call is only
     * logged and the view gets no onFetchRewardsSuccess. Accounts without a coupon are dropped, so
     * three accounts with one coupon give a list of size one.
     */
    @Override
    public void fetchRewardsData(final ServiceType serviceType) {
        getUserService().getCreditAccountsObs(getSession().getCurrentCountryCode(), serviceType)
                .map(new Func1<List<CreditAccount>, List<Coupon>>() {
                    @Override
                    public List<Coupon> call(List<CreditAccount> creditAccounts) {
                        List<Coupon> couponList = new ArrayList<>();

                        for (CreditAccount account : creditAccounts) {
                            Coupon coupon = account.getCoupon();
                            if (coupon != null) {
                                couponList.add(coupon);
                            }
                        }

                        return couponList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Coupon>>() {
            @Override
            public void call(List<Coupon> couponList) {
                applyCoupons(couponList);
            }

            public void applyCoupons(List<Coupon> couponList) {
                setCouponList(couponList);
                // A new empty BeeCoins fills the parameter; the overridden status check does not
                // read it, and the beeCoins field is left unchanged.
                setCartRewardStatus(checkCartRewardsStatus(couponList, new BeeCoins()));
                getView().onFetchRewardsSuccess(getCartRewardStatus(), cartManager.getCartData(serviceType.getCartType()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logError(throwable);
            }

            public void logError(Throwable throwable) {
                LogUtils.e(logTag, throwable);
            }
        });

    }

    /**
     * Same result as the parent's rule, written as a single conditional.
     */
    @Override
    protected int checkCartRewardsStatus(@NonNull List<Coupon> couponList, BeeCoins beeCoins) {
        return (!couponList.isEmpty()) ? HAS_REWARDS : NONE;
    }
}
