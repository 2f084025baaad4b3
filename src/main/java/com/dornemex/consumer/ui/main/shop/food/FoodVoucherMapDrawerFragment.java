/*
 * Shows dining vouchers as markers on a Google map, with two bottom sheets: a collapsible voucher
 * list and an always-expanded panel for the selected voucher. onViewCreated binds the views and
 * builds the adapter, the sheets, the presenter and the location client, and onStart connects that
 * client and asks the presenter for data. Each successful connection requests the map, and
 * onMapReady styles it, draws markers and places the camera from the last camera, the last known
 * location or the session address. After that, camera-idle events send the new target to the
 * presenter, which calls back through setDiningVouchers and setAdapterItems. Every sheet switch
 * goes through one emitter, debounced on the main thread, so only the last request in a burst is
 * applied.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.NestedCoordinatorLayout;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.consumer.ui.main.shop.food.holder.VoucherInfoHolder;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.android.schedulers.AndroidSchedulers;

public class FoodVoucherMapDrawerFragment extends BaseFragment implements FoodVoucherMapView {

    /**
     * Sheet requests arriving within this 50 ms window collapse into the last one before
     * showDrawer runs.
     */
    private static final long debounceDelay = TimeUnit.MILLISECONDS.toMillis(50);

    /**
     * Both permissions are checked and requested together as one group.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    @BindView(R.id.nested_coordinator_layout)
    NestedCoordinatorLayout nestedCoordinatorLayout;

    @BindView(R.id.loading_view)
    View loadingView;

    @BindView(R.id.map_search_button)
    View mapSearchButton;

    @BindView(R.id.my_location_button)
    FloatingActionButton myLocationButton;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    @BindView(R.id.voucher_list_drawer)
    ViewGroup voucherDrawer;

    @BindView(R.id.selected_voucher_drawer)
    ViewGroup selectedDrawer;

    @BindView(R.id.selected_voucher_container)
    ViewGroup selectedContainer;

    /**
     * Null until onMapReady, so every method that touches the map checks it first.
     */
    private GoogleMap googleMap;
    private GoogleApiClient apiClient;
    /**
     * The marker currently selected, or null; null means the list sheet is the one that should
     * show.
     */
    private Marker selectedMarker;
    private BitmapDescriptor markerIcon, selectedMarkerIcon;
    /**
     * The last position seen on camera idle; it restores the camera when the map is set up again,
     * and moveToLatLng builds on it.
     */
    private CameraPosition lastCameraPosition;
    private FoodVoucherMapPresenter presenter;
    private FoodVoucherMapAdapter adapter;
    private VoucherInfoHolder selectedVoucherHolder;
    private BottomSheetBehavior voucherDrawerBehavior;
    private BottomSheetBehavior selectedDrawerBehavior;
    private FusedLocationProviderClient locationClient;
    /**
     * Set through setDrawerEmitter in onCreateView; emitShowDrawer relies on it already being set.
     */
    private Emitter<View> drawerEmitter;
    /**
     * False until moveCamera first places the camera after the map is ready; it gates onCameraIdle
     * and chooses between jumping and animating.
     */
    private boolean cameraPositionSet = false;
    /**
     * Collapsed height of the list sheet, also used as the map's bottom padding.
     */
    private int peekHeight;
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = this::onConnectionFailed;

    /**
     * The map is requested only once the location API connects, so each onStart connect leads to a
     * fresh setupMap and camera placement.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            LogUtils.d(TAG, "onConnected");
            requestMapAsync();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtils.d(TAG, "onConnectionSuspended");
        }
    };

    /**
     * A tap on the card and a tap on redeem both open the voucher detail screen.
     */
    private VoucherInfoHolder.OnVoucherClickListener voucherClickListener = new VoucherInfoHolder.OnVoucherClickListener() {
        @Override
        public void onVoucherClick(DiningVoucher voucher) {
            openVoucherInfo(voucher);
        }

        @Override
        public void onRedeemClick(DiningVoucher voucher) {
            openVoucherInfo(voucher);
        }
    };

    /**
     * One inflated view is reused for every marker, with only the title changed; because
     * getInfoWindow returns a view, the map does not consult getInfoContents.
     */
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        View infoView;
        TextView titleView;

        @SuppressLint("InflateParams")
        @Override
        public View getInfoWindow(Marker marker) {
            if (infoView == null) {
                infoView = getLayoutInflater().inflate(R.layout.view_voucher_info_window, null);
                titleView = infoView.findViewById(R.id.title);
            }
            titleView.setText(marker.getTitle());
            return infoView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Vouchers currently drawn as markers, replaced wholesale and read under its own lock.
     */
    private final List<DiningVoucher> vouchers = new ArrayList<>();

    public FoodVoucherMapDrawerFragment() {
        // no-op constructor
    }

    public static FoodVoucherMapDrawerFragment newInstance() {
        return new FoodVoucherMapDrawerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.locationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    private void setDrawerEmitter(Emitter<View> emitter) {
        this.drawerEmitter = emitter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // debounce on the main thread means showDrawer runs on the UI thread with only the latest
        // sheet. For example, if clearSelection emits the list sheet and a marker tap emits the
        // selected sheet within 50 ms, only the selected sheet is shown.
        HBObservable.createDefaultObservable(this::setDrawerEmitter).debounce(debounceDelay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(this::showDrawer);
        // Read before inflation because setupBottomSheets and setupMap both depend on it.
        peekHeight = getResources().getDimensionPixelSize(R.dimen.voucher_drawer_peek_height);
        return inflater.inflate(R.layout.fragment_food_voucher_map_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the later steps use bound views, setupViews needs the adapter,
        // setupBottomSheets emits into the emitter created in onCreateView, and onStart needs the
        // presenter.
        ButterKnife.bind(this, view);
        initAdapter();
        setupViews();
        setupBottomSheets();
        initPresenter();
        buildApiClient();
    }

    private void initAdapter() {
        // The adapter and the presenter survive view recreation thanks to these null checks, so
        // loaded data is kept.
        if (adapter == null) {
            adapter = new FoodVoucherMapAdapter(voucherClickListener);
        }
    }

    private void setupViews() {
        // disable fling scroll to bottom sheet
        nestedCoordinatorLayout.disableDispatchScroll();
        mapSearchButton.setOnClickListener(this::onSearchClick);
        myLocationButton.setOnClickListener(this::onMyLocationClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A new holder is made for each view, and its itemView is placed in the selected-voucher
        // container.
        selectedVoucherHolder = new VoucherInfoHolder(selectedContainer, voucherClickListener);
        selectedVoucherHolder.setDividerVisible(false);
        selectedContainer.addView(selectedVoucherHolder.itemView);
    }

    private void onSearchClick(View view) {
        LogUtils.d(TAG, "onSearchClick");
        presenter.loadData();
    }

    private void onMyLocationClick(View view) {
        LogUtils.d(TAG, "onMyLocationClick");
        // Without permission, a toast appears when the system reports no rationale to show, then
        // the request is made anyway; with permission, the camera jumps to the device location.
        if (!isAllPermissionsGranted(getActivity(), locationPermissions)) {
            if (!shouldShowRequestPermissionRationale(locationPermissions)) {
                showMapToast(view.getContext());
            }
            requestLocationPermissions();
            return;
        }
        fetchLastLocation();
    }

    private void setupBottomSheets() {
        final View drawerBar = voucherDrawer.findViewById(R.id.drawer_bar);
        voucherDrawerBehavior = BottomSheetBehavior.from(voucherDrawer);
        voucherDrawerBehavior.setHideable(true);
        voucherDrawerBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding stands while a marker is selected, because the selected sheet is showing
                // then; dragging restores the normal peek height that the hidden case lowered.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (selectedMarker != null) {
                        return;
                    }
                    // without a selection, collapse the list down to its drawer bar instead of hiding it
                    voucherDrawerBehavior.setPeekHeight(drawerBar.getMeasuredHeight());
                    voucherDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    voucherDrawerBehavior.setPeekHeight(peekHeight);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        selectedDrawerBehavior = BottomSheetBehavior.from(selectedDrawer);
        selectedDrawerBehavior.setHideable(true);
        selectedDrawerBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any drag or collapse is answered by expanding again, so this sheet is either
                // fully expanded or hidden.
                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    selectedDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // The first request: once the debounce passes, the list sheet is shown collapsed and the
        // selected sheet is hidden.
        emitShowDrawer(voucherDrawer);
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new FoodVoucherMapPresenter(this, getSession(), ApplicationEx.getInstance().getNetworkService());
        }
        // The empty state reflects whatever vouchers the presenter already holds when the view is
        // built.
        showEmptyView(presenter.getDiningVouchers().isEmpty());
    }

    private void buildApiClient() {
        // Rebuilt on each view creation, connected in onStart and disconnected in onStop.
        apiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            apiClient.connect();
        }
        // Data loads on every start, even before the map exists; setupMap later draws the markers
        // from the vouchers list.
        presenter.loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible may trigger the one-time permission prompt;
            // handleLocationPermission decides.
            handleLocationPermission();
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // A grant turns on the my-location layer and moves the camera to the device's last
        // location.
        enableMyLocation();
        fetchLastLocation();
    }

    @Override
    public void onPermissionDenied(boolean showRationale) {
        super.onPermissionDenied(showRationale);
        if (showRationale) {
            showMapToast(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    private void requestMapAsync() {
        // Assumes the child at map_fragment is a SupportMapFragment.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        fragment.getMapAsync(this::onMapReady);
    }

    private void onMapReady(GoogleMap googleMap) {
        setupMap(googleMap);
        moveToInitialPosition();
    }

    private void setupMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setInfoWindowAdapter(infoWindowAdapter);

        // Bottom padding equal to the peek height keeps the map's working area above the collapsed
        // list sheet.
        this.googleMap.setPadding(0, 0, 0, peekHeight);
        // Icons are created once and reused after the map is set up again; updateMarkers below
        // needs markerIcon already set.
        if (markerIcon == null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearme);
        }
        if (selectedMarkerIcon == null) {
            selectedMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearme_select);
        }

        UiSettings settings = this.googleMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);
        // Everything is switched off and then only panning and pinch-zoom are switched back on, so
        // rotation and tilt stay disabled.
        settings.setAllGesturesEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);

        // Draws markers for vouchers that arrived before the map was ready.
        updateMarkers();

        this.googleMap.setOnCameraIdleListener(this::onCameraIdle);
        this.googleMap.setOnMarkerClickListener(this::onMarkerClick);
        this.googleMap.setOnInfoWindowCloseListener(this::onInfoWindowClose);

        // Now that the map exists, this may prompt for permission or just enable the location
        // layer.
        handleLocationPermission();
    }

    private void onCameraIdle() {
        // Idle events before the camera is placed are ignored, so the map's default position is
        // never sent to the presenter.
        if (!cameraPositionSet) {
            return;
        }
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        // CameraPosition equality also covers zoom, tilt and bearing, so a pinch-zoom that leaves
        // the centre unchanged still sends the same target to the presenter.
        boolean positionChanged = !cameraPosition.equals(lastCameraPosition);
        LogUtils.d(TAG, "camera position: " + cameraPosition + ", changed:" + positionChanged);

        lastCameraPosition = cameraPosition;
        if (positionChanged) {
            onLocationChanged(lastCameraPosition.target);
        }
    }

    private void onInfoWindowClose(Marker marker) {
        // Closing the selected marker's info window ends the selection and brings back the list
        // sheet.
        if (marker.equals(selectedMarker)) {
            clearSelection();
        }
    }

    private void handleLocationPermission() {
        // disallow request permission if
        // 1. fragment recycle
        // 2. map not ready
        // 3. fragment not visible
        // 4. request before
        if (isSafe() && googleMap != null && getUserVisibleHint() && !AppSession.INSTANCE.isVoucherMapLocationPermissionChecked()) {
            AppSession.INSTANCE.setVoucherMapLocationPermissionChecked(true);
            requestLocationPermissions();
        } else {
            // When no prompt is made, the location layer is still turned on if permission is held;
            // enableMyLocation does its own checks.
            enableMyLocation();
        }
    }

    private void showMapToast(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, getString(R.string.food_home_dinein_map_toast), Toast.LENGTH_SHORT).show();
    }

    private void requestLocationPermissions() {
        if (getActivity() == null) {
            return;
        }
        checkPermissions(getActivity(), locationPermissions);
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // Returns early when the layer is already on, so repeated calls do nothing.
        if (!isSafe() || googleMap == null || googleMap.isMyLocationEnabled() ||
                !isAllPermissionsGranted(getActivity(), locationPermissions)) {
            return;
        }

        googleMap.setMyLocationEnabled(true);
        // The map's own button is turned off because the fragment's floating myLocationButton does
        // that job.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @SuppressLint("MissingPermission")
    private boolean fetchLastLocation() {
        if (!isAllPermissionsGranted(getActivity(), locationPermissions)) {
            return false;
        }

        // Only a success listener is attached; on failure the camera stays where it is.
        locationClient.getLastLocation().addOnSuccessListener(this::onLastLocation);
        return true;
    }

    private void onLastLocation(Location location) {
        LogUtils.d(TAG, "getLastLocation success, " + location);
        // With no last location, the session address is used only if the camera was never placed;
        // an already placed camera is left alone.
        if (location == null) {
            if (!cameraPositionSet) {
                moveToCurrentAddress();
            }
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveToLatLng(latLng);
    }

    private void moveToCurrentAddress() {
        // A missing session address gives null, which moveToLatLng ignores.
        moveToLatLng(getSession().getCurrentAddress() != null ? getSession().getCurrentAddress().getLatLng() : null);
    }

    private void moveToInitialPosition() {
        // Resetting the flag makes the first move after the map is ready a jump rather than an
        // animation, and mutes idle events until then.
        cameraPositionSet = false;
        if (lastCameraPosition == null) {
            if (!fetchLastLocation()) {
                moveToCurrentAddress();
            }
        } else {
            moveCamera(lastCameraPosition);
        }
    }

    private void moveToLatLng(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        CameraPosition.Builder builder;
        // Building on the last position keeps its bearing and tilt; only the target and a zoom of
        // 15 are replaced. For example, a last zoom of 12 becomes zoom 15 at the new point.
        if (lastCameraPosition == null) {
            builder = CameraPosition.builder();
        } else {
            builder = CameraPosition.builder(lastCameraPosition);
        }
        CameraPosition position = builder.target(latLng).zoom(15).build();
        moveCamera(position);
    }

    private void moveCamera(CameraPosition cameraPosition) {
        if (googleMap == null || cameraPosition == null) {
            return;
        }
        // The flag is set before the move so the idle event this move causes is reported; only the
        // first placement jumps, and later ones animate.
        boolean pre = cameraPositionSet;
        cameraPositionSet = true;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        if (pre) {
            googleMap.animateCamera(cameraUpdate);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    private void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.d(TAG, "onConnectionFailed");
        try {
            // Hands resolution to the activity with request code 100; a failure to send the intent
            // is only printed.
            connectionResult.startResolutionForResult(getActivity(), 100);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void onLocationChanged(@NonNull LatLng latLng) {
        LogUtils.d(TAG, "onLocationChanged, " + latLng);
        presenter.updateLocation(latLng);
    }

    @Override
    public void setAdapterItems(List<FoodVoucherMapAdapter.Item> items) {
        // A full refresh; the adapter gets the whole new list.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDiningVouchers(@NonNull List<DiningVoucher> diningVouchers) {
        // The list contents are copied under the lock, so later changes to the caller's list do
        // not affect the markers.
        synchronized (vouchers) {
            vouchers.clear();
            vouchers.addAll(diningVouchers);
        }
        // New data drops any selection because its marker is about to be cleared; clearSelection
        // already requests the list sheet, so it is only emitted here when nothing was selected.
        if (!clearSelection()) {
            emitShowDrawer(voucherDrawer);
        }
        updateMarkers();
    }

    @Override
    public void showConfirmView() {
        mapSearchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean visible) {
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        // Switches by height, not visibility: either the empty view fills the space and the list
        // has zero height, or the other way round.
        lp.height = visible ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
        emptyView.setLayoutParams(lp);
        lp = recyclerView.getLayoutParams();
        lp.height = visible ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(lp);
    }

    @Override
    public void showLoadingView() {
        // The search button hides while loading; showConfirmView brings it back.
        mapSearchButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    private void updateMarkers() {
        synchronized (vouchers) {
            // With no map, the vouchers are still kept, and setupMap draws them later.
            if (googleMap == null) {
                return;
            }
            // Every marker is removed and one is added per voucher, tagged with that voucher so
            // onMarkerClick can read it back.
            googleMap.clear();
            for (DiningVoucher diningVoucher : vouchers) {
                LatLng latLng = diningVoucher.getAddress().getLatLng();
                MarkerOptions options = new MarkerOptions();
                options.title(diningVoucher.getBrandName());
                options.icon(markerIcon);
                options.position(latLng);
                Marker marker = googleMap.addMarker(options);
                marker.setTag(diningVoucher);
            }
        }

    }

    private void emitShowDrawer(View drawer) {
        LogUtils.d(TAG, "emitShowDrawer, " + drawer);
        drawerEmitter.onNext(drawer);
    }

    /**
     * A list request leaves an expanded list alone and otherwise collapses it at peekHeight; if it
     * sits collapsed at another peek height, it is set expanded before the peek is reset and it
     * collapses again. Any other request hides the list; the selected sheet expands only when it
     * is the one requested.
     */
    private void showDrawer(View drawer) {
        LogUtils.d(TAG, "showDrawer, " + drawer);
        if (voucherDrawer.equals(drawer)) {
            if (voucherDrawerBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                if (voucherDrawerBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED &&
                        voucherDrawerBehavior.getPeekHeight() != peekHeight) {
                    voucherDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                voucherDrawerBehavior.setPeekHeight(peekHeight);
                voucherDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            voucherDrawerBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        selectedDrawerBehavior.setState(selectedDrawer.equals(drawer) ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
    }

    @OnClick(R.id.cancel_layout)
    void onSelectedVoucherCanceled() {
        clearSelection();
    }

    private boolean clearSelection() {
        // Returns whether a selection was cleared, which lets onBack consume the back press and
        // lets setDiningVouchers skip its own emit.
        if (selectedMarker == null) {
            return false;
        }
        Marker previousSelect = selectedMarker;
        // Cleared before hiding the info window, so if the close listener fires it finds no match
        // and does not run a second time.
        selectedMarker = null;
        previousSelect.setIcon(markerIcon);
        previousSelect.hideInfoWindow();
        emitShowDrawer(voucherDrawer);
        return true;
    }

    private boolean onMarkerClick(Marker marker) {
        DiningVoucher voucher = (DiningVoucher) marker.getTag();
        // Returning false for an untagged marker leaves the map's default click handling in place.
        if (voucher == null) {
            return false;
        }
        // Only a different, previously selected marker gets its normal icon back; tapping the same
        // marker again keeps it highlighted.
        if (selectedMarker != null && !selectedMarker.equals(marker)) {
            selectedMarker.setIcon(markerIcon);
        }
        selectedMarker = marker;
        selectedVoucherHolder.bind(voucher);

        marker.setIcon(selectedMarkerIcon);
        marker.showInfoWindow();
        emitShowDrawer(selectedDrawer);

        // Consuming the click stops the map's default camera move, so selecting a marker does not
        // trigger an idle reload.
        return true;
    }

    @Override
    public boolean onBack() {
        // Back is consumed only while a marker is selected.
        return clearSelection();
    }

    private void openVoucherInfo(DiningVoucher voucher) {
        UserDetails.Membership membership = getSession().getDornemexMember();
        // Ids travel as strings; the membership id is null when the session has no membership.
        startActivity(FoodVoucherInfoActivity.createIntent(getContext(), Integer.toString(voucher.getId()), voucher.getStoreId(), membership == null ? null : Integer.toString(membership.getId())));
    }
}
