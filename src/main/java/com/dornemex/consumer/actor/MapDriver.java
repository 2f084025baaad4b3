/*
 * Drives a deliverer marker on a map from a stream of reported locations. setLocation pairs each
 * new location with the one before it and queues the pair. A Handler tick, started by
 * animationStart and removed by animationStop, hands the listener one queued pair per second, but
 * only while the listener reports no animation in progress. The listener creates the marker when
 * Builder.build runs and performs each animation, and moveTo sets the marker's position and
 * rotation directly.
 */
package com.dornemex.consumer.actor;

import android.os.Handler;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornemex.core.data.model.Deliverer.Location;
import com.dornemex.core.utils.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class MapDriver {

    private static final String TAG = MapDriver.class.getName();
    private static final long ANIMATION_INTERVAL_MS = TimeUnit.MILLISECONDS.toMillis(1000); // 1 second

    /**
     * Filled by setLocation and drained by AnimationRunner, at most one entry per tick.
     */
    private final ConcurrentLinkedQueue<AnimationData> animationQueue = new ConcurrentLinkedQueue<>();
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this driver, and that thread must have one.
     */
    private final Handler handler = new Handler();
    private final AnimationRunner animationRunner = new AnimationRunner();
    private final Marker marker;
    private final Listener listener;
    private Location currentLocation;
    private Location nextLocation;

    private MapDriver(Marker marker, Listener listener) {
        this.marker = marker;
        this.listener = listener;
    }

    public void animationStart() {
        handler.postDelayed(animationRunner, ANIMATION_INTERVAL_MS);
    }

    public void animationStop() {
        handler.removeCallbacks(animationRunner);
    }

    /**
     * The first call only records the location; from the second call on, each call queues the pair
     * of previous and new location. Example: A, then B, then C queues (A,B) and then (B,C). A null
     * location is stored as next, so neither that call nor the one after it queues anything.
     */
    public void setLocation(Location location) {
        LogUtils.d(TAG, "currentLocation:" + currentLocation + ",nextLocation:" + nextLocation + ",latLng:" + location);
        currentLocation = nextLocation;
        nextLocation = location;

        if (currentLocation != null && nextLocation != null) {

            AnimationData data = new AnimationData(currentLocation, nextLocation);
            animationQueue.offer(data);

        }
    }

    public LatLng getMarkerLatLng() {
        return marker.getPosition();
    }

    /**
     * Returns the origin of the last queued pair, not the marker's current position.
     */
    public Location getMarketLocation() {
        return currentLocation;
    }

    public void moveTo(@NonNull LatLng latLng, float rotation) {
        marker.setPosition(latLng);
        marker.setRotation(rotation);
    }

    public Marker getMarker() {
        return marker;
    }

    public static class AnimationData {
        private final Location originLocation;
        private final Location destLocation;

        private AnimationData(Location originLocation, Location destLocation) {
            this.originLocation = originLocation;
            this.destLocation = destLocation;
        }

        public Location getOriginLocation() {
            return originLocation;
        }

        public Location getDestLocation() {
            return destLocation;
        }
    }

    public interface Listener {
        boolean isAnimating();

        void startAnimation(@NonNull AnimationData data);

        Marker addMarker(@NonNull MarkerOptions markerOptions);
    }

    public static class Builder {

        private final MarkerOptions markerOptions;

        public Builder(LatLng latLng, @DrawableRes int driverBitmapId) {
            markerOptions = createMarkerOptions(latLng, driverBitmapId);
            // Centres the icon on the coordinate, so setRotation turns it about its middle.
            markerOptions.anchor(0.5f, 0.5f);
        }

        public MapDriver build(@NonNull Listener listener) {
            Marker driverMarker = listener.addMarker(markerOptions);
            // The marker starts hidden and drawn above default markers at z-index 1; nothing in
            // this class makes it visible.
            driverMarker.setVisible(false);
            driverMarker.setZIndex(1f);

            return new MapDriver(driverMarker, listener);
        }

        private static MarkerOptions createMarkerOptions(LatLng latLng, @DrawableRes int driverBitmapId) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(driverBitmapId));

            return markerOptions;
        }
    }

    class AnimationRunner implements Runnable {
        @Override
        public void run() {
            // Reposts before the checks, so the tick keeps running every second until
            // animationStop, even while the queue is empty or the listener is busy.
            handler.postDelayed(this, ANIMATION_INTERVAL_MS);
            if (listener.isAnimating() || animationQueue.isEmpty()) {
                return;
            }

            AnimationData animationData = animationQueue.poll();
            listener.startAnimation(animationData);
        }
    }
}
