// Stand-in for the Maps SDK's GoogleMap (its map needs the Play services app; the value classes come from the served play-services-maps): holds its markers, polygons, camera and settings for real, projects them in Web Mercator for its MapView, and calls its listeners on the main thread.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectOwner;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    // The app sets no shape listener, but android-maps-utils' GeoJSON layer (which the app reads coverage with) has
    // classes implementing these two, so they must exist for that layer to load.
    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    /** Width of the whole world at zoom 0, in dp. */
    static final double TILE_DP = 256;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    private final Runnable cameraIdle = () -> {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    };

    private final MapObjectOwner owner = new MapObjectOwner() {
        @Override
        public void showInfoWindow(Marker marker) {
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                hideInfoWindow(infoWindowMarker);
            }
            if (infoWindowAdapter != null) {
                if (infoWindowAdapter.getInfoWindow(marker) == null) {
                    infoWindowAdapter.getInfoContents(marker);
                }
            } else if (marker.getTitle() == null) {
                // The default window shows the title; without one there is nothing to show.
                return;
            }
            infoWindowMarker = marker;
            view.invalidate();
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker != marker) {
                return;
            }
            infoWindowMarker = null;
            view.invalidate();
            if (onInfoWindowCloseListener != null) {
                onInfoWindowCloseListener.onInfoWindowClose(marker);
            }
        }

        @Override
        public void invalidate() {
            view.invalidate();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(camera, density()));
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.move.apply(camera, density()));
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        if (maxZoom < minZoom) {
            maxZoom = minZoom;
        }
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
        if (minZoom > maxZoom) {
            minZoom = maxZoom;
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    /** Removes every marker and polygon; an open info window goes with its marker. */
    public void clear() {
        markers.clear();
        polygons.clear();
        infoWindowMarker = null;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("the map shows the device's place only with a location permission");
        }
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    /** Stand-in only, for tests: the polygons on the map, oldest first. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    // ---- used by MapView ----

    List<Marker> markersForDrawing() {
        return markers;
    }

    List<Polygon> polygonsForDrawing() {
        return polygons;
    }

    /** The camera moved and stopped: the idle listener hears it once the main thread is free, once per burst of moves. */
    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        view.invalidate();
        mainHandler.removeCallbacks(cameraIdle);
        mainHandler.post(cameraIdle);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private double worldSizePx() {
        return TILE_DP * density() * Math.pow(2, camera.zoom);
    }

    /** Screen position of a point on the map view, in pixels; the camera target sits in the middle of the padded area. */
    float[] toScreen(LatLng latLng) {
        // Tilt and bearing are ignored here, unlike the real map, which rotates and tilts its
        // projection; only target, zoom and padding place a point.
        double world = worldSizePx();
        double dx = worldX(latLng.longitude) - worldX(camera.target.longitude);
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        double dy = worldY(latLng.latitude) - worldY(camera.target.latitude);
        float centreX = paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f;
        float centreY = paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
        return new float[]{(float) (centreX + dx * world), (float) (centreY + dy * world)};
    }

    /** A drag moves the map with the finger, so the camera goes the other way. */
    void onDrag(float dxPx, float dyPx) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        double world = worldSizePx();
        double x = worldX(camera.target.longitude) - dxPx / world;
        double y = Math.max(0, Math.min(1, worldY(camera.target.latitude) - dyPx / world));
        camera = new CameraPosition(fromWorld(x, y), camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
    }

    void onDragEnd() {
        mainHandler.removeCallbacks(cameraIdle);
        mainHandler.post(cameraIdle);
    }

    /**
     * A tap on a visible marker (the topmost within the touch radius) goes to the click listener; unless that consumes
     * it, the camera centres on the marker and its info window opens, as the SDK does. A tap elsewhere closes the open
     * info window.
     */
    void onTap(float x, float y, float radiusPx) {
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible()) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            if (Math.hypot(p[0] - x, p[1] - y) <= radiusPx && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit == null) {
            if (infoWindowMarker != null) {
                owner.hideInfoWindow(infoWindowMarker);
            }
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit)) {
            return;
        }
        animateCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), camera.zoom));
        hit.showInfoWindow();
    }

    boolean isInfoWindowOpen(Marker marker) {
        return infoWindowMarker == marker;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
