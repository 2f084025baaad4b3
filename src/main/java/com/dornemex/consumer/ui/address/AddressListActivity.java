/*
 * The activity drives an AddressAdapter in editable, current-marked mode and is its action
 * listener. A row tap and the edit button both open AddressDetailsActivity with saving on, and a
 * successful result reloads the list. The list is also reloaded on every onStart, on
 * pull-to-refresh and after each delete, always from the server for the session's country. Every
 * request subscription goes into one CompositeSubscription that onStop clears, so no result is
 * handled while the activity is stopped.
 */
package com.dornemex.consumer.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.service.AddressService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The user's address book (profile). Addresses of the current country are listed with the current
 * one marked; an address is edited on AddressDetailsActivity, removed by swiping it away, and a new
 * one is added on the map.
 */
public class AddressListActivity extends BaseActivity implements AddressAdapter.AddressActionListener {

    /**
     * Request code that onActivityResult matches to reload after an edit.
     */
    private static final int REQUEST_EDIT_ADDRESS = 4;

    /**
     * Editable rows with the session's current address marked.
     */
    private final AddressAdapter addressAdapter = new AddressAdapter(true, true);
    /**
     * Cleared rather than unsubscribed in onStop, because an unsubscribed CompositeSubscription
     * would cancel anything added to it after the next onStart.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private AddressService addressService;
    private AdvanceSwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;

    public static Intent newIntent(Context context) {
        return new Intent(context, AddressListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        addressService = networkService.getAddressService();

        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.my_address, true);

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(addressAdapter);
        addressAdapter.setAddressActionListener(this);
        // A row tap takes the same path as the row's edit button.
        addressAdapter.setOnClickListener(position -> onEditAddress(addressAdapter.getItem(position)));
        swipeRefreshLayout.setOnRefreshListener(this::fetchAddressList);

        Button addAddressButton = findViewById(R.id.change_address);
        addAddressButton.setText(R.string.confirm_change_address);
        // Adding a new address goes through changeAddress inherited from BaseActivity.
        addAddressButton.setOnClickListener(v -> changeAddress(true));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again.
        fetchAddressList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenMyAddresses();
    }

    @Override
    protected void onStop() {
        // Unsubscribes pending requests so their callbacks cannot touch views after the activity
        // stops.
        subscriptions.clear();
        super.onStop();
    }

    private void fetchAddressList() {
        // The spinner is stopped by both the success and the error handler.
        swipeRefreshLayout.requestRefreshing();
        Subscription subscription = addressService.getAddressList(session.getCurrentCountryCode())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::showAddresses, this::onFetchAddressListError);
        subscriptions.add(subscription);
    }

    private void showAddresses(List<Address> addresses) {
        swipeRefreshLayout.stopRefreshing();
        addressAdapter.setItems(addresses);
        // Redraws every row after the new list is set.
        addressAdapter.notifyDataSetChanged();
    }

    private void onFetchAddressListError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        swipeRefreshLayout.stopRefreshing();
        // The previously shown list stays in place on error.
        SnackbarUtils.makeError(coordinatorLayout, getString(R.string.something_went_wrong)).show();
    }

    @Override
    public void onEditAddress(Address address) {
        // Guards against a null item coming from a row tap or listener call.
        if (address == null) {
            return;
        }
        startActivityForResult(AddressDetailsActivity.createIntent(this, address, true), REQUEST_EDIT_ADDRESS);
    }

    @Override
    public void onRemoveAddress(Address address) {
        // Deletion starts only from the confirmation dialog's button.
        DialogUtils.showDeleteAddressConfirmDialog(this, address, (dialog, which) -> deleteAddress(address));
    }

    private void deleteAddress(Address address) {
        showLoadingDialog();
        // Deleted by id while the loading dialog blocks the screen.
        Subscription subscription = addressService.deleteAddressObs(address.getId())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onAddressDeleted, this::onDeleteAddressError);
        subscriptions.add(subscription);
    }

    private void onAddressDeleted(Response response) {
        dismissLoadingDialog();
        // Refetches rather than removing the row locally, so the list matches the server.
        fetchAddressList();
    }

    private void onDeleteAddressError(Throwable throwable) {
        dismissLoadingDialog();
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the list as it is.
        if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == Activity.RESULT_OK) {
            fetchAddressList();
        }
    }
}
