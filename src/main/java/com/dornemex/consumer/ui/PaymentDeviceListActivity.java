/*
 * Lists the user's saved payment devices and lets them delete one. Each onStart and each swipe
 * refresh runs fetchDevices, which first decides whether the Unity backend applies to the
 * session's current vertical and then loads the list from DortedorWrapper or PaymentDeviceService,
 * doing the work on an IO thread and delivering on the main thread. That decision is kept in
 * usingUnity so a later delete goes to the same backend the list came from. Each remove button
 * carries its row position as a tag; a click opens a confirm dialog, and on confirm deleteDevice
 * removes the device and drops the row.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.EmptyPage;
import com.dornemex.consumer.view.PaymentDeviceRecyclerViewHolder;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.RxUtils;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public class PaymentDeviceListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout) AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.coordinator) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.empty_page) EmptyPage emptyPage;

    private PaymentDeviceAdapter adapter;
    /**
     * Set by loadDevices on each fetch; it stays false until the first fetch has picked a backend.
     */
    private boolean usingUnity;
    private DortedorWrapper dortedorWrapper;
    private PaymentDeviceService paymentDeviceService;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PaymentDeviceListActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_list);
        ButterKnife.bind(this);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.my_credit_cards, true);

        setupEmptyPage();

        adapter = new PaymentDeviceAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first row gets a larger top gap (xxlarge) than every later row (xsmall).
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int firstItemOffset = getResources().getDimensionPixelSize(R.dimen.xxlarge);
            private int otherItemOffset = getResources().getDimensionPixelSize(R.dimen.xsmall);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = firstItemOffset;
                } else {
                    outRect.top = otherItemOffset;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        dortedorWrapper = ApplicationEx.getInstance().getNetworkService().getDortedorWrapper();
        paymentDeviceService = ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService();
    }

    private void setupEmptyPage() {
        emptyPage.setImage(R.drawable.ic_empty_cards);
        emptyPage.setTitle(R.string.title_empty_cards);
        emptyPage.setSubtitle(R.string.subtitle_empty_cards);
        emptyPage.setActionButton(R.string.shop_now);
        emptyPage.setListener(() -> openShop());
    }

    private void openShop() {
        startActivity(getHomeScreenIntent(this, MainActivity.TAB_SHOP));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the screen becomes visible again, for example after returning from
        // another screen.
        refreshDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenMyCreditCards();
    }

    private void refreshDevices() {
        swipeRefreshLayout.requestRefreshing();
        // The spinner is shown before the request and hidden in doOnTerminate, which runs on both
        // success and error.
        fetchDevices(session.getAccessToken(), session.getCurrentCountryCode())
                .compose(RxUtils.<List<PaymentDevice>>applyIoMainSchedulers())
                .doOnTerminate(() -> hideRefreshing())
                .subscribe(this::showDevices, this::showLoadError);
    }

    private void hideRefreshing() {
        swipeRefreshLayout.stopRefreshing();
    }

    private void showDevices(List<PaymentDevice> paymentDevices) {
        // A null or empty result shows the empty page, but the result is still handed to the
        // adapter so old rows are replaced.
        if (paymentDevices == null || paymentDevices.isEmpty()) {
            emptyPage.show();
        } else {
            emptyPage.hide();
        }

        adapter.setItems(paymentDevices);
        adapter.notifyDataSetChanged();
    }

    private void showLoadError(Throwable error) {
        // A failed load also shows the empty page; the snackbar text comes from the HBError when
        // there is one, else from the exception message.
        emptyPage.show();

        if (error instanceof HBError) {
            SnackbarUtils.makeError(coordinatorLayout, (HBError) error).show();
        } else {
            SnackbarUtils.makeError(coordinatorLayout, error.getMessage()).show();
        }
    }

    private Observable<List<PaymentDevice>> fetchDevices(String access_token, String countryCode) {
        // defer runs checkUnityEnabled at subscribe time, so it reads the session as it is then
        // and not when the Observable was built.
        return Observable.defer(() -> checkUnityEnabled())
                .flatMap(aBoolean -> loadDevices(countryCode, access_token, aBoolean));
    }

    private Observable<Boolean> checkUnityEnabled() {
        // Habitat always uses Unity without a toggle lookup; laundry, groceries and food depend on
        // their own feature toggle for the current country; any other vertical never does.
        if (session.isHabitat())
            return Observable.just(true);

        FeatureToggleKey featureToggleKey;
        if (session.isLaundry())
            featureToggleKey = FeatureToggleKey.UNITY_IN_LAUNDRY;
        else if (session.isGroceries())
            featureToggleKey = FeatureToggleKey.UNITY_IN_GROCERY;
        else if (session.isFood())
            featureToggleKey = FeatureToggleKey.UNITY_IN_FOOD;
        else
            return Observable.just(false);

        return Repository.getInstance().fetchFeatureToggleByKey(featureToggleKey, session.getCurrentCountryCode(), false);
    }

    private Observable<List<PaymentDevice>> loadDevices(String countryCode, String accessToken, Boolean isUnityEnabled) {
        // Side effect: remembers which backend served this list so deleteDevice uses the same one.
        usingUnity = isUnityEnabled;
        if (usingUnity) {
            // The Unity response is converted into the same PaymentDevice list the other service
            // returns, so showDevices handles both alike.
            return dortedorWrapper.fetchCreditCards(accessToken)
                    .map(unityCreditCardListResponse -> toDeviceList(unityCreditCardListResponse));
        } else {
            return paymentDeviceService.getPaymentDevicesObs(countryCode);
        }
    }

    private static List<PaymentDevice> toDeviceList(UnityCreditCardListResponse response) {
        return PaymentUtils.getPaymentDevices(response.getPaymentDevices());
    }

    @Override
    public void onRefresh() {
        refreshDevices();
    }

    private void deleteDevice(int adapterPosition) {
        PaymentDevice device = (PaymentDevice) adapter.getItem(adapterPosition);
        // If the adapter gives back no device for this position, nothing is shown and no request
        // is sent.
        if (device == null) return;

        showLoadingDialog();
        // Captures the current usingUnity value at the moment of the delete; the lambda parameter
        // shadows the field with that value.
        Observable.just(usingUnity)
                .flatMap(usingUnity -> removeDevice(device, usingUnity))
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(this::dismissLoadingDialog)
                .subscribe(
                        unused -> onDeleted(adapterPosition, unused),
                        this::showDeleteError
                );
    }

    private rx.Observable<Serializable> removeDevice(PaymentDevice device, Boolean usingUnity) {
        // Unity removes by card code and country, the other service by device id; both results are
        // cast to Serializable so flatMap has a single type.
        if (usingUnity) {
            String countryCode = session.getCurrentCountryCode();
            return dortedorWrapper.removeCreditCard(device.getCode(), countryCode).map(removeCreditCardResponse -> (Serializable) removeCreditCardResponse);
        } else {
            return paymentDeviceService.deletePaymentDeviceObs(device.getId()).map(aVoid -> (Serializable) aVoid);
        }
    }

    private void onDeleted(int p, Serializable unused) {
        // notifyDataSetChanged rebinds the remaining rows, which refreshes each button's position
        // tag after the shift.
        adapter.removeItem(p);
        adapter.notifyDataSetChanged();

        // Removing the last device switches to the empty page.
        if (Utils.isEmpty(adapter.getItems())) {
            emptyPage.show();
        }

        SnackbarUtils.make(coordinatorLayout, R.string.delete_payment_device_successful).show();
    }

    private void showDeleteError(Throwable error) {
        if (error instanceof HBError) {
            SnackbarUtils.makeError(coordinatorLayout, (HBError) error).show();
        } else {
            SnackbarUtils.makeError(coordinatorLayout, error.getMessage()).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is kept in the lambda so its position tag is read only after the user
        // confirms.
        DialogInterface.OnClickListener listener = (dialog, i) -> onDeleteConfirmed(v, dialog, i);
        DialogUtils.showDeleteCardConfirmDialog(this, listener);
    }

    private void onDeleteConfirmed(View v, DialogInterface dialog, int i) {
        // The tag is the Integer position set in onBind.
        int adapterPosition = (Integer) v.getTag();
        deleteDevice(adapterPosition);
    }

    class PaymentDeviceAdapter extends BaseRecyclerViewAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public BaseRecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_payment_device, parent, false);
            return new PaymentDeviceRecyclerViewHolder(itemView);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            PaymentDevice device = (PaymentDevice) getItem(position);
            PaymentDeviceRecyclerViewHolder recyclerViewHolder = (PaymentDeviceRecyclerViewHolder) holder;

            recyclerViewHolder.bind(device);
            // The position is stored on the button and the activity is its click listener, which
            // is how onClick learns which row to delete.
            recyclerViewHolder.btnRemove.setTag(position);
            recyclerViewHolder.btnRemove.setOnClickListener(PaymentDeviceListActivity.this);
        }
    }
}
