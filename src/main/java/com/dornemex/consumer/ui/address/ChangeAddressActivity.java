/*
 * Lists the user's saved addresses and lets them switch to one of them. onCreate builds a
 * ChangeAddressPresenter from the zone and address services, the repository and the session.
 * onStart subscribes the presenter and onStop unsubscribes it. The presenter reports back through
 * the ChangeAddressView methods, which fill the list, drive the refresh spinner and loading
 * dialog, and show errors. Tapping an address checks that it is valid, asks for cart-clearing
 * confirmation, then has the presenter look up the zone. An unsupported address opens
 * CodeNotSupportActivity.
 */
package com.dornemex.consumer.ui.address;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.ShortcutUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

public class ChangeAddressActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ChangeAddressView {
    private static final String TAG = "ChangeAddressActivity";
    /**
     * The adapter is created together with the activity, so setupViews can attach the click
     * listener and set it on the list straight away.
     */
    private final AddressAdapter addressAdapter = new AddressAdapter(false, true);
    private ChangeAddressPresenter presenter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;

    /**
     * A null item at the tapped position is ignored. An invalid address is logged both remotely
     * and locally and goes no further.
     */
    private final BaseRecyclerViewAdapter.OnClickListener onAddressClickListener = new BaseRecyclerViewAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            final Address address = addressAdapter.getItem(position);

            if (address == null) {
                return;
            }

            if (!AddressUtils.isValid(address)) {
                String msg = "[changePostalCode] Invalid address: " + address;
                RemoteLogger.getInstance().logError("invalid_data", msg);
                LogUtils.e(TAG, msg);
                return;
            }

            // The zone lookup starts only after the clear-cart callback succeeds. An error shows a
            // generic alert and leaves the address unchanged.
            showClearCartDialog(address, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    onClearCartConfirmed(result);
                }

                private void onClearCartConfirmed(Void result) {
                    presenter.fetchZoneFromAddress(address);
                }

                @Override
                public void onError(HBError hbError) {
                    DialogUtils.showAlertDialog(ChangeAddressActivity.this, R.string.something_went_wrong);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_address);
        // Binding must come before setupViews, which uses the bound list and refresh layout.
        ButterKnife.bind(this);

        // The presenter is created here because onStart subscribes it and the click and refresh
        // paths call it.
        presenter = new ChangeAddressPresenter(
                this,
                ApplicationEx.getInstance().getNetworkService().getZoneService(),
                ApplicationEx.getInstance().getNetworkService().getAddressService(),
                Repository.getInstance(),
                Session.getInstance());

        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing here pairs with the unsubscribe in onStop, so presenter work is active only
        // while the screen is visible.
        presenter.subscribe();
    }

    @Override
    public void onResume() {
        AnalyticsHandler.getInstance().trackScreenChangeAddress();
        super.onResume();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.unsubscribe();
        }
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // A pull to refresh asks the presenter again. Results come back through
        // onFetchAddressListSuccess or onFetchAddressListFail.
        presenter.fetchAddressList();
    }

    private void setupViews() {
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.change_your_address, true);
        addressAdapter.setOnClickListener(onAddressClickListener);
        recyclerView.setAdapter(addressAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void handleAddressNotSupported(@NonNull Address address) {
        LogUtils.w(TAG, "Address not supported: " + address);
        // The country code is copied onto the converted address, and area1 is passed on as the
        // postal code. The email is filled in only when a user is logged in. Passing true means
        // cancel leads home instead of just closing.
        AddressFromPostalCode addressFromPostalCode = AddressFromPostalCode.toAddressFromPostalCode(address);
        addressFromPostalCode.setCountryCode(address.getCountryCode());
        String postalCode = addressFromPostalCode.getArea1();

        Session session = presenter.getSession();
        String email = session.isLoggedIn() && session.getUser() != null ? session.getUser().getEmail() : null;
        startActivity(CodeNotSupportActivity.createIntent(this, postalCode, email, true));
    }

    @OnClick(R.id.change_address)
    void changePostalCode(View v) {
        changeAddress(false);
    }

    public void onFetchAddressListSuccess(@NonNull List<Address> addressList) {
        // The list is replaced as a whole, so every row is redrawn.
        addressAdapter.setItems(addressList);
        addressAdapter.notifyDataSetChanged();
    }

    public void onFetchAddressListFail() {
        SnackbarUtils.makeError(coordinatorLayout, R.string.something_went_wrong).show();
    }

    public void showRefreshView() {
        // Skipped while finishing or before binding, when the layout field is still null.
        if (!isFinishing() && swipeRefreshLayout != null) {
            swipeRefreshLayout.requestRefreshing();
        }
    }

    public void dismissRefreshView() {
        if (!isFinishing() && swipeRefreshLayout != null) {
            swipeRefreshLayout.stopRefreshing();
        }
    }

    public void showLoadingView() {
        // The loading dialog is neither shown nor dismissed once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        showLoadingDialog();
    }

    public void dismissLoadingView() {
        if (isFinishing()) {
            return;
        }

        dismissLoadingDialog();
    }

    public void setupShortcuts(@NonNull AvailableServices services) {
        ShortcutUtils.setupShortcuts(this, services);
    }

    public void startServiceSelectionPage() {
        // finish removes this screen, so back from service selection does not return to it.
        super.startServiceSelectionPage(true);
        finish();
    }

    public void onFetchZoneFromAddressFail(@NonNull Throwable th) {
        // A failure that arrives after the screen is closing is dropped without logging or showing
        // an alert.
        if (isFinishing()) {
            return;
        }

        LogUtils.e(TAG, th);
        DialogUtils.showAlertDialog(this, R.string.something_went_wrong);
    }
}
