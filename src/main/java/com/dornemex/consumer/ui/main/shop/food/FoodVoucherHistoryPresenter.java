/*
 * Loads the signed-in member's dining voucher redemptions and hands them to the history view as
 * list items. loadData starts a single network request keyed by the membership id, maps each
 * redemption to one item and delivers the result through the view. Both success and failure close
 * the loading view, and failure leaves the list empty.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.annotation.NonNull;

import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherHistoryAdapter;
import com.dornemex.core.data.model.DiningVoucherRedemption;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoodVoucherHistoryPresenter extends BasePresenter {
    private static final String TAG = "FoodVoucherHistoryPresenter";

    private FoodVoucherHistoryView view;
    private Session session;
    private NetworkService networkService;

    FoodVoucherHistoryPresenter(@NonNull FoodVoucherHistoryView view, Session session, NetworkService networkService) {
        this.session = session;
        this.networkService = networkService;
        this.view = view;
    }

    @Override
    public void loadData() {
        loadRedemptions();
    }

    private void loadRedemptions() {
        // Non-members get an emptied list and no request. The membership lookup below relies on
        // this check having passed.
        if (!session.isDornemexMember()) {
            view.clearAdapterItems();
            return;
        }

        view.showLoadingView();
        int membershipId = session.getUser().getDornemexMembership().getId();
        // The membership id goes to the service as its decimal string, for example 42 becomes
        // "42". The subscription is registered through addSubscription.
        addSubscription(networkService.getDiningVoucherService().getDiningVoucherRedemptionList(Integer.toString(membershipId))
                .map(diningVoucherRedemptions -> mapToItems(diningVoucherRedemptions))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(items -> onRedemptionsLoaded(items),
                        error -> onLoadError(error)));
    }

    private void onRedemptionsLoaded(List<FoodVoucherHistoryAdapter.Item> items) {
        view.setAdapterItems(items);
        view.dismissLoadingView();
    }

    private void onLoadError(Throwable error) {
        // The error is logged and the list is emptied, so stale items are not left on screen.
        LogUtils.e(TAG, error.toString());
        view.clearAdapterItems();
        view.dismissLoadingView();
    }

    private List<FoodVoucherHistoryAdapter.Item> mapToItems(List<DiningVoucherRedemption> redemptions) {
        // A null or empty response becomes an empty list rather than null. Otherwise each
        // redemption becomes one UsedInfoItem, in the response's order.
        if (redemptions == null || redemptions.isEmpty()) return Collections.emptyList();

        List<FoodVoucherHistoryAdapter.Item> items = new ArrayList<>(redemptions.size());
        for(DiningVoucherRedemption redemption : redemptions) {
            items.add(new FoodVoucherHistoryAdapter.UsedInfoItem(redemption));
        }

        return items;
    }
}
