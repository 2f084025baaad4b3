/*
 * Hosts a vertical list of a map item and voucher info items, and connects the map, location and
 * click callbacks to a presenter. The constructor builds every listener and the shared map
 * delegate, so they outlive any one view. onViewCreated then binds views and builds the adapter,
 * list, presenter and location client in that order, because each step uses what the one before
 * set up. The location client connects in onStart and disconnects in onStop, and a successful
 * connection prepares the map. Location changes and pin taps go to the presenter, which sets the
 * pin status, list items and empty view back through the view interface.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.IntentSender;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.consumer.ui.main.shop.food.holder.VoucherInfoHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.VoucherMapHolder;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

public class FoodVoucherMapFragment extends BaseFragment implements FoodVoucherMapView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    private FoodVoucherMapPresenter presenter;

    private FoodVoucherMapAdapter adapter;
    private GoogleApiClient googleApiClient;
    private VoucherMapHolder.VoucherMapDelegate mapDelegate;

    public static FoodVoucherMapFragment newInstance() {
        return new FoodVoucherMapFragment();
    }

    public FoodVoucherMapFragment() {
        // Connection failures go to resolveConnectionFailure, which asks the user to resolve them.
        connectionFailedListener = FoodVoucherMapFragment.this::resolveConnectionFailure;
        connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                LogUtils.d(TAG, "onConnected");
                // The map is only prepared once the location client has connected, and it uses the
                // child fragment manager, so its fragments belong to this fragment.
                mapDelegate.prepareMap(getChildFragmentManager());
            }

            @Override
            public void onConnectionSuspended(int cause) {
                LogUtils.d(TAG, "onConnectionSuspended");
            }
        };
        voucherMapListener = new VoucherMapHolder.VoucherMapDelegate.VoucherMapListener() {
            @Override
            public void onLocationChanged(LatLng latLng) {
                LogUtils.d(TAG, "onLocationChanged: " + latLng);
                // Each location update goes to the presenter, which loads vouchers on the first
                // one and otherwise only asks the user to confirm.
                presenter.updateLocation(latLng);
            }

            @Override
            public void onPinClick() {
                LogUtils.d(TAG, "onPinClick");
                // Tapping the pin reloads vouchers for the latest location the presenter received.
                presenter.loadData();
            }

            @Override
            public void onVoucherMarkerClick(DiningVoucher voucher) {
                // Marker taps reuse the list's click handling, so a marker and its info item open
                // the same screen.
                voucherClickListener.onVoucherClick(voucher);
            }
        };
        voucherClickListener = new VoucherInfoHolder.OnVoucherClickListener() {
            @Override
            public void onVoucherClick(DiningVoucher voucher) {
                openVoucherInfo(voucher);
            }

            @Override
            public void onRedeemClick(DiningVoucher voucher) {
                // Redeem opens the same info screen as a plain tap; nothing is redeemed here.
                openVoucherInfo(voucher);
            }
        };

        // One delegate per fragment holds the map's location, listener, vouchers and pin status,
        // and it is handed to the adapter.
        mapDelegate = new VoucherMapHolder.VoucherMapDelegate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_voucher_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because the list and the empty view are used by the steps
        // below.
        ButterKnife.bind(this, view);
        initAdapter();
        setupRecyclerView();
        // The presenter comes after the adapter because initPresenter pushes items into the
        // adapter at once.
        initPresenter();
        buildGoogleApiClient();
    }

    private void initAdapter() {
        // The adapter is built only once per fragment instance, so a recreated view reuses it and
        // its delegate instead of resetting the map.
        if (adapter == null) {
            // The delegate starts with the session's current address location until a location
            // update arrives.
            mapDelegate.setLocation(getSession().getCurrentAddress().getLatLng());
            mapDelegate.setVoucherMapListener(voucherMapListener);
            adapter = new FoodVoucherMapAdapter(mapDelegate, voucherClickListener);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only press and release are checked; moves and other actions pass straight
                // through.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP: {
                        View child = rv.findChildViewUnder(e.getX(), e.getY());
                        if (child == null) {
                            break;
                        }

                        // Let the map item (view type 0) handle its own gestures
                        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                        if (holder.getItemViewType() == FoodVoucherMapAdapter.Item.Type.VOUCHER_MAP) {
                            // Stops the list from taking over this gesture, so drags on the map
                            // item stay with the map instead of scrolling the list.
                            rv.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    }
                }
                // The default returns false, so this listener never consumes events itself.
                return super.onInterceptTouchEvent(rv, e);
            }
        });
    }

    private void initPresenter() {
        // Like the adapter, the presenter is created once; on view recreation it keeps its loaded
        // data and only the empty view state is applied again.
        if (presenter == null) {
            presenter = new FoodVoucherMapPresenter(this, getSession(), ApplicationEx.getInstance().getNetworkService());
            setAdapterItems(presenter.getItems());
        }
        // Runs every time because a recreated view brings a new empty view that starts in its
        // layout state.
        showEmptyView(presenter.getDiningVouchers().isEmpty());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            // Connecting is asynchronous, and the map is prepared later in onConnected.
            googleApiClient.connect();
        }

        // Does nothing until the presenter has a location, so on the first start the first
        // location update triggers the load.
        presenter.loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            // Pairs with the connect in onStart, so the client is only connected between start and
            // stop.
            googleApiClient.disconnect();
        }
    }

    @Override
    public void showLoadingView() {
        // The pin shows loading while a fetch is in progress, and dismissLoadingView returns it to
        // its default state.
        mapDelegate.setMapsPinStatus(VoucherMapHolder.VoucherMapDelegate.MapsPinStatus.LOADING);
    }

    @Override
    public void dismissLoadingView() {
        mapDelegate.setMapsPinStatus(VoucherMapHolder.VoucherMapDelegate.MapsPinStatus.DEFAULT);
    }

    @Override
    public void setAdapterItems(List<FoodVoucherMapAdapter.Item> items) {
        adapter.setItems(items);
        // Refreshes the whole list because the items are replaced as one list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDiningVouchers(List<DiningVoucher> vouchers) {
        mapDelegate.setDiningVouchers(vouchers);
    }

    @Override
    public void showConfirmView() {
        // Shown when the location changes after the first one, asking the user to tap the pin to
        // load again.
        mapDelegate.setMapsPinStatus(VoucherMapHolder.VoucherMapDelegate.MapsPinStatus.CONFIRM);
    }

    @Override
    public void showEmptyView(boolean show) {
        // GONE rather than INVISIBLE, so the empty view takes no space when there are vouchers.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void buildGoogleApiClient() {
        // Built in onViewCreated because getContext needs the fragment attached; the connection
        // itself starts in onStart.
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .build();
    }

    private void resolveConnectionFailure(ConnectionResult connectionResult) {
        LogUtils.d(TAG, "onConnectionFailed");
        try {
            // Opens the resolution screen for the user, with 100 as the request code the result
            // returns with; a failure to start it is only printed.
            connectionResult.startResolutionForResult(getActivity(), 100);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void openVoucherInfo(DiningVoucher voucher) {
        // Users without a membership pass a null member id.
        UserDetails.Membership member = getSession().getDornemexMember();
        startActivity(FoodVoucherInfoActivity.createIntent(getContext(),
                Integer.toString(voucher.getId()), voucher.getStoreId(),
                member == null ? null : Integer.toString(member.getId())));
    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read when the decoration is built, which needs the fragment attached for getContext.
         */
        final int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.one_dip);

        private SpacingItemDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getAdapter() == null || view == null) {
                return;
            }

            // The map item (view type 0) gets no spacing
            int position = parent.getChildAdapterPosition(view);
            // Non-map items get half the spacing on each side, so neighbours end up about one
            // spacing apart; with integer division a spacing of 3 px gives 1 px per side and 2 px
            // between items.
            int margin = parent.getAdapter().getItemViewType(position) != FoodVoucherMapAdapter.Item.Type.VOUCHER_MAP ? spacing / 2 : 0;
            outRect.top = margin;
            outRect.bottom = margin;
            outRect.left = margin;
            outRect.right = margin;
        }
    }

    // region Members

    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private final VoucherMapHolder.VoucherMapDelegate.VoucherMapListener voucherMapListener;
    private VoucherInfoHolder.OnVoucherClickListener voucherClickListener;

    // endregion
}
