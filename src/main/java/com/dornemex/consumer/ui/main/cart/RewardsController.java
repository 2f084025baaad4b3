/*
 * Loads the user's coupons (taken from their credit accounts) and loyalty coin balance, turns them
 * into a cart reward status, and reports it to a RewardsCartView. It also applies a coupon, either
 * by code or by picking the stored first-purchase coupon, and removes coupons through CartManager.
 * fetchRewardsData fills couponList, beeCoins and cartRewardStatus, and applyFirstPurchaseCoupon
 * later reads couponList. Applying by code runs in this order: redeemCoupon, then
 * handleRedeemResponse, then a fresh credit-account fetch, then applyPromoFromAccounts. That last
 * step matches accounts by id, sets the coupon, stores the promo code on the cart and sends
 * analytics.
 */
package com.dornemex.consumer.ui.main.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.RedeemCouponResponse;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.service.UserService;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RewardsController {
    private static final String logTag = "RewardsController";

    /**
     * Status values; the SOURCE-retention CartRewardsStatus annotation below is a compile-time
     * marker and is discarded from the class file.
     */
    public static final int NONE = 0;
    public static final int HAS_BEE_POINTS = 1;
    public static final int HAS_REWARDS = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CartRewardsStatus {}

    /**
     * Last status computed by a fetch; it stays 0 (NONE) until a fetch succeeds or
     * setCartRewardStatus is called.
     */
    private int cartRewardStatus;
    private RewardsCartView view;
    private Session session;
    private NetworkService networkService;
    private UserService userService;
    private LoyaltyUserService loyaltyUserService;
    /**
     * Null until fetchRewardsData (or a subclass fetch) delivers a result.
     */
    private List<Coupon> couponList;
    private BeeCoins beeCoins;
    private RemoteLogger remoteLogger;

    /**
     * Protected so subclasses can read cart data for the view callback.
     */
    protected CartManager cartManager;

    public RewardsController(RewardsCartView view, Session session,
                             NetworkService networkService, UserService userService,
                             LoyaltyUserService loyaltyUserService,
                             RemoteLogger remoteLogger, CartManager cartManager) {
        this.view = view;
        this.session = session;
        this.networkService = networkService;
        this.userService = userService;
        this.loyaltyUserService = loyaltyUserService;
        this.remoteLogger = remoteLogger;
        this.cartManager = cartManager;
    }

    /**
     * Each source has an error fallback so zip still emits: a failed credit-account call becomes
     * an empty list and a failed coin fetch becomes null. For example, three accounts where one
     * has no coupon give a list of two coupons, so the status is HAS_REWARDS. Work runs on the io
     * scheduler and results arrive on the main thread.
     */
    public void fetchRewardsData(ServiceType serviceType) {
        Observable.zip(
                getUserService().getCreditAccountsObs(getSession().getCurrentCountryCode(), serviceType)
                        .onErrorReturn(e -> emptyListOnError(e)),
                fetchBeeCoins()
                        .onErrorReturn(e -> emptyBeeCoinsOnError(e)),
                (creditAccounts, beeCoins) -> {
                    List<Coupon> couponList = new ArrayList<>();
                    for (CreditAccount account : creditAccounts) {
                        Coupon coupon = account.getCoupon();
                        if (coupon != null) {
                            couponList.add(coupon);
                        }
                    }
                    // Raw Pair, so applyRewardsResult casts each half back to its type.
                    return new Pair(couponList, beeCoins);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> applyRewardsResult(serviceType, pair),
                        e -> logFetchError(e)
                );
    }

    private static BeeCoins emptyBeeCoinsOnError(Throwable e) {
        return null;
    }
    
    private static List<CreditAccount> emptyListOnError(Throwable e) {
        return Collections.emptyList();
    }

    /**
     * The order matters: both fields are stored before the status is computed from them, and the
     * view gets the cart data for this service type's cart type.
     */
    private void applyRewardsResult(ServiceType serviceType, Pair result) {
        setCouponList((List<Coupon>) result.first);
        setBeeCoins((BeeCoins) result.second);
        this.cartRewardStatus = checkCartRewardsStatus(couponList, beeCoins);
        view.onFetchRewardsSuccess(this.cartRewardStatus, cartManager.getCartData(serviceType.getCartType()));
    }

    /**
     * Only errors the fallbacks do not absorb, such as one thrown in the zip function, reach here;
     * they are logged and the view gets no callback.
     */
    private static void logFetchError(Throwable e) {
        LogUtils.e(logTag, e);
    }

    /**
     * Takes the first coupon whose first-purchase flag is TRUE. If none matches, first() signals
     * an error, which is only logged, so the view is not told.
     */
    public void applyFirstPurchaseCoupon() {
        Observable.from(couponList).filter(RewardsController::isFirstPurchaseCoupon)
                .first()
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(
                        coupon -> this.onFirstPurchaseCouponApplied(coupon),
                        e -> this.logFirstPurchaseError(e)
                );
    }

    private static Boolean isFirstPurchaseCoupon(Coupon coupon) {
        //Compare coupon Boolean first_purchase with true to avoid equals check to crashing with null
        return Boolean.TRUE.equals(coupon.getFirstPurchase());
    }

    /**
     * setCoupon already calls onSetCoupon, so the view receives that and then
     * onApplyFirstPurchaseSuccess with the coupon id.
     */
    private void onFirstPurchaseCouponApplied(Coupon coupon) {
        if (coupon != null) {
            LogUtils.d(logTag, "[applyFirstPurchaseCouponAsync][" + getSession().getCurrentServiceType().getValue() + "] " + coupon.getId());
            setCoupon(coupon);
            view.onApplyFirstPurchaseSuccess(coupon.getId());
        }
    }

    private void logFirstPurchaseError(Throwable e) {
        LogUtils.d(logTag, "[applyFirstPurchaseCouponAsync][" + getSession().getCurrentServiceType().getValue() + "] " + e);
    }


    /**
     * Returns HAS_REWARDS when at least one coupon exists and NONE otherwise; beeCoins is not read
     * here. It is protected so subclasses can replace the rule.
     */
    protected int checkCartRewardsStatus(@NonNull List<Coupon> couponList, BeeCoins beeCoins) {
        if (!couponList.isEmpty()) {
            return HAS_REWARDS;
        }

        return NONE;
    }

    public int getCartRewardStatus() {
        return cartRewardStatus;
    }

    public void setCartRewardStatus(int cartRewardStatus) {
        this.cartRewardStatus = cartRewardStatus;
    }

    /**
     * After the manager removes the coupon, the cart data's coupon and coupon error are also set
     * to null. Passing false lets a caller clear state without triggering onRemoveCoupon.
     */
    public void removeCoupon(boolean updateView) {
        cartManager.removeCouponFromCart();

        cartManager.getCartData().setCoupon(null);
        cartManager.getCartData().setCouponError(null);
        if (updateView) {
            this.view.onRemoveCoupon();
        }
    }

    /**
     * The view is notified only after CartManager holds the coupon.
     */
    public void setCoupon(Coupon coupon) {
        cartManager.setCoupon(coupon);
        this.view.onSetCoupon();
    }

    /**
     * Shows the loading view first. A network error hides it here. A successful response hides it
     * in handleRedeemResponse or in the subscriber of the account refetch.
     */
    public void applyCoupon(final String couponCode, final ServiceType serviceType) {
        view.showCouponLoadingView();

        NetworkResponseListener listener = new NetworkResponseListener() {
            @Override
            public void handleResponse(HashMap params, Object response, Bundle trackingData) {
                handleCouponResponse(params, (RedeemCouponResponse) response, trackingData);
            }

            public void handleCouponResponse(HashMap<String, String> params, RedeemCouponResponse response, Bundle trackingData) {
                handleRedeemResponse(couponCode, response, serviceType);
            }

            @Override
            public void onError(HBError error) {
                view.showApplyCouponError(error.getMessage());
                view.dismissCouponLoadingView();
            }
        };

        networkService.redeemCoupon(couponCode, serviceType, listener);
    }

    /**
     * Only the first redeemed account is used; it is matched by id against the freshly fetched
     * list. Null or empty input, or no id match, shows a generic error (null message); the loading
     * view is then hidden by the refetch subscriber's onCompleted.
     */
    private void applyPromoFromAccounts(String couponCode, ArrayList<RedeemCouponResponse.CreditAccount> creditAccounts, List<CreditAccount> accountList) {
        if (creditAccounts == null || creditAccounts.isEmpty() || accountList == null || accountList.isEmpty()) {
            view.showApplyCouponError(null);
            return;
        }

        RedeemCouponResponse.CreditAccount creditAccount = creditAccounts.get(0);
        CreditAccount matchedCreditAccount = null;

        for (CreditAccount account : accountList) {
            if (creditAccount.getId().equals(account.getId())) {
                matchedCreditAccount = account;
                break;
            }
        }

        if (matchedCreditAccount != null) {
            Coupon coupon = matchedCreditAccount.getCoupon();
            setCoupon(coupon);
            if (cartManager.getCartData() != null) {
                cartManager.getCartData().setPromoCode(couponCode);

                TrackingData data = TrackingUtils.getCommonData(cartManager.getCartData());
                data.setPromotionCode(couponCode);
                data.setSuccessfullyApplied(true);
                // Uses the order's discount amount, or 0 when the coupon or its order is missing.
                data.setPromotionCodeValue(coupon != null && coupon.getOrder() != null ? coupon.getOrder().getDiscountAmount() : 0);

                trackCouponApplied(data);
            }

            view.dismissCouponLoadingView();
            view.hideKeyboard();

            // coupon is checked for null here, as the line above allows for a null coupon.
            if (coupon != null && coupon.getRemainingSpendToGetDiscount(cartManager.getBrandIdAndTotalPrice()) > 0) {
                view.showRemainingSpendDialog(coupon.getOrder().getMinSpending());
            }

        } else {
            view.showApplyCouponError(null);
        }
    }

    /**
     * Event category and current view depend on whether the session is food: "Checkout Page" if
     * so, otherwise "Cart Page". The order amount is the grand total for the user's membership
     * state. Charges and currency come from the current cart data.
     */
    public void trackCouponApplied(TrackingData data) {
        CartData cartData = cartManager.getCartData();

        if (Session.getInstance().isFood()) {
            data.setEventCategory("Checkout Page");
            data.setCurrentView("Checkout Page");
        } else {
            data.setEventCategory("Cart Page");
            data.setCurrentView("Cart Page");
        }

        data.setPreviousView("Store Page");
        data.setDeliveryCharges(cartData.getDeliveryCharge());
        data.setConciergeCharges(cartData.getConciergeFee());
        data.setOrderAmount(cartData.getGrandTotal(Session.getInstance().isDornemexMember()));
        data.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        data.setCurrency(cartData.getCurrency());

        AnalyticsHandler.getInstance().trackCouponApplied(data);
    }

    /**
     * Rejects a response that is not ok or has no credit accounts. Otherwise it refetches the
     * user's credit accounts so the matched account carries full coupon details.
     */
    private void handleRedeemResponse(String couponCode, RedeemCouponResponse response, final ServiceType serviceType) {
        if (!response.isOk()) {
            view.showApplyCouponError(null);
            view.dismissCouponLoadingView();
            return;
        }

        final ArrayList<RedeemCouponResponse.CreditAccount> creditAccounts = response.getCreditAccounts();
        if (creditAccounts == null || creditAccounts.isEmpty()) {
            view.showApplyCouponError(null);
            view.dismissCouponLoadingView();
            return;
        }

        userService.getCreditAccountsObs(getSession().getCurrentCountryCode(), serviceType)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(new Subscriber<List<CreditAccount>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissCouponLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading view is dismissed on this path too, because onCompleted
                        // never runs after onError.
                        view.showApplyCouponError(e.getMessage());
                        view.dismissCouponLoadingView();
                    }

                    @Override
                    public void onNext(List<CreditAccount> accountList) {
                        applyPromoFromAccounts(couponCode, creditAccounts, accountList);
                    }
                });
    }

    /**
     * With no loyalty user id in the session, user data is loaded first and the coin fetch is
     * chained after it; otherwise the coins are fetched directly.
     */
    private Observable<BeeCoins> fetchBeeCoins() {
        if (TextUtils.isEmpty(getSession().getLoyaltyUserId())) {
            return networkService.getUserService().getUserDataObs(getSession().getAccessToken())
                    .flatMap(
                            userResponse -> fetchBeeCoinsForUser(userResponse)
                    );
        }
        return Repository.getInstance().fetchBeeCoinsData(
                getSession().getLoyaltyUserId(), getSession().getCurrentCountryCode());
    }

    /**
     * The user response is not read. If the loyalty id is still empty for a user who has orders, a
     * remote error is logged, and the fetch then runs with whatever id the session holds.
     */
    private Observable fetchBeeCoinsForUser(UserResponse userResponse) {
        if (TextUtils.isEmpty(getSession().getLoyaltyUserId()) &&
                getSession().getUser() != null &&
                getSession().getUser().hasOrders()) {
            remoteLogger.logError("caught_exception","LoyaltyUserId is NULL");
        }
        return Repository.getInstance().fetchBeeCoinsData(
                getSession().getLoyaltyUserId(), getSession().getCurrentCountryCode());
    }

    public RewardsCartView getView() {
        return view;
    }

    public Session getSession() {
        return session;
    }

    public UserService getUserService() {
        return userService;
    }

    public LoyaltyUserService getLoyaltyUserService() {
        return loyaltyUserService;
    }


    public void setBeeCoins(BeeCoins beeCoins) {
        this.beeCoins = beeCoins;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }
}
