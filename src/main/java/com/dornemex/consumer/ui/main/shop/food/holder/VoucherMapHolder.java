/*
 * Hosts one Google map with a pin overlay inside a recycler row. VoucherMapDelegate owns all map,
 * camera and marker state, and the holder only supplies the row's two views and binds nothing per
 * item. onCreateViewHolder builds the row and moves the single SupportMapFragment view into the
 * row's container whenever that container attaches. prepareMap adds or reuses the fragment and
 * requests the map asynchronously, and onMapReady then applies any location and vouchers set
 * earlier, so setLocation and setDiningVouchers work before or after the map exists. Camera idle
 * events feed back into setLocation, and marker taps resolve to the voucher stored in each
 * marker's tag.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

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
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.consumer.view.map.MapsPinView;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holder whose pin view and map container are driven entirely by VoucherMapDelegate.
 */
public class VoucherMapHolder extends BaseRecyclerViewHolder<FoodVoucherMapAdapter.Item> {

    /**
     * Keeps the map state apart from the row and refers only to the holder most recently created
     * by onCreateViewHolder.
     */
    public static class VoucherMapDelegate {
        private static final String TAG = "VoucherMapHolder$VoucherMapDelegate";

        /**
         * Null until onCreateViewHolder runs; while null, setMapsPinStatus does nothing and
         * prepareMap does not place the fragment view.
         */
        private VoucherMapHolder holder;
        /**
         * Null until onMapReady, and updateCamera and refreshMarkers skip all map work while it is
         * null.
         */
        private GoogleMap map;

        /**
         * Created in the constructor, but prepareMap swaps in a SupportMapFragment already
         * registered under the "map_fragment" tag so one manager never holds two.
         */
        private SupportMapFragment mapFragment;

        /**
         * Null until the first setLocation, and updateCamera does nothing while it is null.
         */
        private LatLng location;
        /**
         * Overwritten with the map's zoom on every camera idle, so a zoom the user chose is kept
         * by later programmatic moves.
         */
        private float zoom = 17f;

        private VoucherMapListener listener;

        /**
         * Also serves as the lock under which vouchers are replaced and markers rebuilt.
         */
        private final List<DiningVoucher> vouchers;
        private List<MarkerOptions> markerOptions;
        private BitmapDescriptor markerIcon;

        /**
         * setMapsPinStatus maps LOADING and CONFIRM to their pin views and everything else,
         * including DEFAULT, to the default view.
         */
        public enum MapsPinStatus {
            DEFAULT, LOADING, CONFIRM
        }

        public interface VoucherMapListener extends MapsPinView.PinClickListener {
            void onVoucherMarkerClick(DiningVoucher voucher);

            void onLocationChanged(LatLng location);
        }

        public VoucherMapDelegate() {
            mapFragment = new SupportMapFragment();
            vouchers = new ArrayList<>();
            markerOptions = new ArrayList<>();
        }

        public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            holder = new VoucherMapHolder(parent);
            // Routing through dispatchPinClick lets the listener be set or replaced after the
            // holder exists; clicks with no listener are dropped.
            holder.mapsPinView.setListener(this::dispatchPinClick);
            // The single map fragment view is moved into whichever container is currently attached
            holder.mapContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    LogUtils.d(TAG, "attached map view");
                    View fragmentView = mapFragment.getView();
                    // The fragment has no view until prepareMap has added it, and in that case
                    // prepareMap places the view itself.
                    if (fragmentView == null) {
                        return;
                    }
                    ViewGroup parent = (ViewGroup) fragmentView.getParent();
                    if (null != parent) {
                        // A view can have only one parent, so adding it to the new container
                        // without detaching it first would throw IllegalStateException.
                        parent.removeView(fragmentView);
                    }
                    ((ViewGroup) v).addView(fragmentView);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Emptying the container frees the fragment view so the next container to
                    // attach can take it.
                    LogUtils.d(TAG, "detached map view");
                    ((ViewGroup) v).removeAllViews();
                }
            });

            return holder;
        }

        private void dispatchPinClick() {
            if (null != listener) listener.onPinClick();
        }

        public void bind(FoodVoucherMapAdapter.Item item) {
            holder.bind(item);
        }

        public void prepareMap(FragmentManager fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentByTag("map_fragment");
            if (fragment == null) {
                // commitNow runs the add synchronously so the fragment's view can be moved into
                // the container straight after.
                fragmentManager.beginTransaction().add(mapFragment, "map_fragment").commitNow();
                if (null != holder) {
                    holder.mapContainer.removeAllViews();
                    holder.mapContainer.addView(mapFragment.getView());
                }
            } else if (fragment instanceof SupportMapFragment) {
                mapFragment = (SupportMapFragment) fragment;
            }
            // onMapReady runs later on the main thread once the map is available.
            mapFragment.getMapAsync(this::onMapReady);
        }

        private void onMapReady(GoogleMap map) {
            this.map = map;

            UiSettings settings = this.map.getUiSettings();
            settings.setCompassEnabled(false);
            settings.setMapToolbarEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setIndoorLevelPickerEnabled(false);
            // Turning all gestures off and then back on selectively leaves only scrolling and
            // pinch zoom, with tilt and rotation disabled.
            settings.setAllGesturesEnabled(false);
            settings.setScrollGesturesEnabled(true);
            settings.setZoomGesturesEnabled(true);

            // Applies a location and vouchers that may have been set before the map was ready.
            updateCamera();
            refreshMarkers();

            this.map.setOnCameraIdleListener(this::onCameraIdle);
            this.map.setOnMarkerClickListener(this::handleMarkerClick);
        }

        private void onCameraIdle() {
            CameraPosition position = map.getCameraPosition();
            LogUtils.d(TAG, "camera new position: " + position.target);
            // Zoom is captured before setLocation so updateCamera reuses the user's current zoom.
            zoom = position.zoom;
            // The camera already sits on this target, so updateCamera will not move it; only the
            // listener hears of the new location.
            setLocation(position.target);

        }

        private boolean handleMarkerClick(Marker marker) {
            // Tags are set in refreshMarkers; returning false for untagged markers or when no
            // listener is set leaves the map's default marker handling in place.
            DiningVoucher voucher = (DiningVoucher) marker.getTag();
            if (null != voucher && listener != null) {
                listener.onVoucherMarkerClick(voucher);
                return true;
            }
            return false;
        }

        public void setLocation(@NonNull LatLng location) {
            // LatLng equality compares coordinates, so repeating a location neither moves the
            // camera nor notifies the listener; a first call with this.location null always
            // passes.
            if (location.equals(this.location)) {
                return;
            }

            this.location = location;

            updateCamera();

            if (null != listener) {
                listener.onLocationChanged(this.location);
            }
        }

        public LatLng getLastLocation() {
            return location;
        }

        private void updateCamera() {
            if (null == map || location == null) {
                return;
            }
            CameraPosition position = map.getCameraPosition();
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
            // Skips a move when the camera already targets the location, as it does right after a
            // camera idle.
            if (!location.equals(position.target)) {
                map.moveCamera(update);
            }
        }

        public void setVoucherMapListener(VoucherMapListener listener) {
            this.listener = listener;
        }

        public void setMapsPinStatus(MapsPinStatus status) {
            if (null == holder) {
                return;
            }

            switch (status){
                case LOADING:
                    holder.mapsPinView.showLoadingView();
                    break;
                case CONFIRM:
                    holder.mapsPinView.showConfirmView();
                    break;
                default:
                    holder.mapsPinView.showDefaultView();
                    break;
            }
        }

        public void setDiningVouchers(List<DiningVoucher> vouchers) {
            // Holding the vouchers lock keeps the list from changing while refreshMarkers iterates
            // it; a null argument simply clears every marker.
            synchronized (this.vouchers) {
                this.vouchers.clear();
                if (null != vouchers) {
                    this.vouchers.addAll(vouchers);
                }
                refreshMarkers();
            }
        }

        void refreshMarkers() {
            synchronized (vouchers) {
                if (null == markerIcon) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.nearme);
                }
                markerOptions.clear();
                // Without a map only the options list is reset; onMapReady rebuilds the markers
                // from the stored vouchers later.
                if (null == map) {
                    return;
                }
                // Removes every existing marker so that repeated refreshes do not leave stale
                // pins.
                map.clear();

                for (DiningVoucher voucher: vouchers) {
                    LatLng latLng = voucher.getAddress().getLatLng();
                    MarkerOptions options = new MarkerOptions().icon(markerIcon).position(latLng);
                    markerOptions.add(options);
                    // The voucher tag is what handleMarkerClick reads back when the marker is
                    // tapped.
                    map.addMarker(options).setTag(voucher);
                }

            }

        }

    }

    @BindView(R.id.maps_pin_view)
    MapsPinView mapsPinView;

    @BindView(R.id.map_fragment_container)
    FrameLayout mapContainer;

    VoucherMapHolder(ViewGroup parent) {
        super(R.layout.item_pin_map, parent);
    }

    /**
     * Nothing is bound per item because the delegate drives the map and pin views.
     */
    @Override
    public void bind(FoodVoucherMapAdapter.Item item) {

    }
}
