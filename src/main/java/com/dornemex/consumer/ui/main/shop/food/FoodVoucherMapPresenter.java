/*
 * Loads available food vouchers around the latest map location and turns them into list items for
 * the view. Locations arrive through updateLocation: the first one triggers a fetch, and later
 * ones only ask for confirmation until loadData runs again. Each result replaces both the voucher
 * list and the item list. The view is then told to refresh the map, the list, the pin and the
 * empty state.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoodVoucherMapPresenter extends BasePresenter {

    private FoodVoucherMapView view;
    private NetworkService networkService;
    private Session session;
    private List<DiningVoucher> diningVouchers;
    private List<FoodVoucherMapAdapter.Item> voucherItems;
    private LatLng location;
    // region Members

    private static final String logTag = FoodVoucherMapPresenter.class.getSimpleName();

    // endregion

    FoodVoucherMapPresenter(@NonNull FoodVoucherMapView fragmentView, Session session, NetworkService networkService) {
        this.session = session;
        this.networkService = networkService;
        this.view = fragmentView;
    }

    @Override
    public void loadData() {
        // Uses the last stored location, so before any location arrives this does nothing.
        fetchVouchers(location);
    }

    List<FoodVoucherMapAdapter.Item> getItems() {
        if (voucherItems == null) {
            // Before any fetch the item list is empty, so the adapter starts with nothing.
            voucherItems = buildItems(null);
        }
        return voucherItems;
    }

    List<DiningVoucher> getDiningVouchers() {
        if (diningVouchers == null) {
            // Filled lazily, so callers can test isEmpty without a null check.
            diningVouchers = Collections.emptyList();
        }
        return diningVouchers;
    }

    void updateLocation(LatLng latLng) {
        // Checked before the new value is stored, so only the first location loads at once; with
        // updates A then B, A loads and B shows the confirm pin.
        boolean forceLoad = location == null;
        location = latLng;

        if (forceLoad) {
            loadData();
        } else {
            view.showConfirmView();
        }
    }

    private void fetchVouchers(LatLng location) {
        if (location == null) {
            // No location yet means no request.
            return;
        }

        UserDetails.Membership dornemexMember = session.getDornemexMember();
        String memberId = dornemexMember == null ? null : Integer.toString(dornemexMember.getId());
        Address address = new Address();
        // The service takes the coordinates as strings inside an Address.
        address.setLatitude(String.valueOf(location.latitude));
        address.setLongitude(String.valueOf(location.longitude));
        // Unavailable vouchers are filtered out before the result is handled, and loading is shown
        // as soon as the request is subscribed.
        networkService.getDiningVoucherService().getDiningVoucherList(memberId, address, ServiceType.FOOD)
                .map(DiningVoucher::filterAvailableDiningVouchers)
                .doOnSubscribe(this::showLoading)
                .subscribe(this::handleVouchers, this::handleError);
    }

    private void showLoading() {
        view.showLoadingView();
    }

    private void handleVouchers(List<DiningVoucher> diningVoucherList) {
        LogUtils.d(logTag, "Load vouchers: " + diningVoucherList.size());
        // Both lists are stored before the view is updated, so the getters below return the new
        // data.
        diningVouchers = diningVoucherList;
        voucherItems = buildItems(diningVoucherList);
        view.setDiningVouchers(getDiningVouchers());
        view.setAdapterItems(getItems());
        // The pin leaves the loading state only after the map and the list have the new data.
        view.dismissLoadingView();
        view.showEmptyView(getDiningVouchers().isEmpty());
    }

    private void handleError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        // On error the earlier vouchers and items stay in place, and only the loading pin is
        // cleared.
        view.dismissLoadingView();
    }

    private List<FoodVoucherMapAdapter.Item> buildItems(List<DiningVoucher> diningVouchers) {
        // Null input yields an empty item list.
        diningVouchers = diningVouchers == null ? Collections.emptyList() : diningVouchers;
        List<FoodVoucherMapAdapter.Item> items = new ArrayList<>();
        for (DiningVoucher diningVoucher : diningVouchers) {
            // One info item per voucher, in the order received.
            items.add(new FoodVoucherMapAdapter.InfoItem(diningVoucher));
        }
        return items;
    }
}
