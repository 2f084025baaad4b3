/*
 * Moves a driver marker along a fixed route polyline as progress values arrive through
 * setProgress. The polyline is cut into consecutive segments, each tagged with the fraction of
 * points reached at its end. setProgress maps a value to a segment boundary and queues every
 * segment between the last queued boundary and that one. Each batch adds a speed derived from its
 * distance to the runner, and each segment the once-per-second runner hands to the listener
 * subtracts its own share, so the speed sent with each segment falls as the backlog drains.
 * setInitProgress sets the starting marks and places the marker before updates begin.
 */
package com.dornemex.consumer.actor;

import android.os.Handler;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

@Deprecated
public class PhantomDriver {
    private static final String TAG = PhantomDriver.class.getName();
    /**
     * Seconds in an hour, used to convert between km/h and m/s.
     */
    private static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    private static final long ONE_HOUR_MINUTES = TimeUnit.HOURS.toMinutes(1);
    private static final long ANIMATION_INTERVAL_MS = TimeUnit.MILLISECONDS.toMillis(1000); // 1 second

    /**
     * Segment i joins polyline points i and i+1 and carries progress (i+1)/(points-1).
     */
    private final ArrayList<AnimationData> segments = new ArrayList<>();
    private final ConcurrentLinkedQueue<AnimationData> animationQueue = new ConcurrentLinkedQueue<>();
    private final Handler handler = new Handler();
    private final AnimationRunner animationRunner = new AnimationRunner();
    private final Marker marker;
    private final Listener listener;
    private float deliveryTime;
    private float currentProgress;
    /**
     * Boundary up to which segments have already been queued; only setInitProgress and
     * enqueueSegments move it.
     */
    private float fromProgress;
    private float totalDistance;
    /**
     * Fixed speed in km/h; while non-zero, it replaces the accumulated runner speed on every read.
     */
    private int phantomDriverSpeed;

    private PhantomDriver(@NonNull List<LatLng> polyline, Marker marker, Listener listener) {
        this.marker = marker;
        this.listener = listener;
        buildSegments(polyline);
    }

    private PhantomDriver(Marker marker, Listener listener) {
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
     * Takes fractions on the segment scale; any input at or above the last boundary becomes 100,
     * which then queues every remaining segment once.
     */
    public void setProgress(float progress) {
        float currentProgress = getCurrentProgress();

        // get the matched progress for input progress
        float targetProgress = matchProgress(progress);

        // input progress less than or equal to current progress, do nothing
        if (targetProgress <= currentProgress) {
            LogUtils.d(TAG, "will return, inputProgress equal current Progress");
            return;
        }

        /*
         * input progress less than or equal to last progress set,
         * do not queue animation for this
         * */
        if (targetProgress <= fromProgress) {
            LogUtils.d(TAG, "will return, fromProgress:" + fromProgress + ",targetMatchedProgress:" + targetProgress);
            return;
        }

        enqueueSegments(fromProgress, targetProgress);

        LogUtils.d(TAG, "currentProgress:" + currentProgress + ",targetMatchedProgress:" + targetProgress + ",fromProgress:" + fromProgress);
    }

    /*
     * find the matched progress for input progress:
     * the first segment progress greater than the input, or 100 if there is none
     * */
    private float matchProgress(float progress) {
        int size = segments.size();

        // With five polyline points the boundaries are 0.25, 0.5, 0.75 and 1.0, so an input of 0.3
        // matches 0.5, while 1.0 or more matches none and yields 100.
        for (int idx = 0; idx < size; idx++) {
            if (progress - segments.get(idx).getProgress() < 0) {
                return segments.get(idx).getProgress();
            }
        }

        return 100.0f;
    }

    /*
     * input from progress and to progress, queue animation data between these two progresses
     * */
    private void enqueueSegments(float fromProgress, float targetProgress) {
        // Example with four segments: from 0.25 gives index 0 and target 0.5 gives index 1, so
        // only segment 0 is queued and the next call starts from 0.5.
        int inputProgressIdx = segmentIndex(fromProgress);
        int targetProgressIdx = Math.min(segmentIndex(targetProgress), segments.size());

        LogUtils.d(TAG, "currentProgressIdx:" + inputProgressIdx + ",inputProgressIdx:" + targetProgressIdx);
        // Equal indexes mean no whole segment lies between the marks; fromProgress then stays
        // unchanged, so the same span is tried again on the next call.
        if (inputProgressIdx == targetProgressIdx) {
            return;
        }

        // The target index is capped at the segment count, so a matched progress of 100 queues
        // every remaining segment.
        List<AnimationData> sub = segments.subList(inputProgressIdx, targetProgressIdx);

        LogUtils.d(TAG, "before Queue size is " + animationQueue.size());

        float distance = 0;
        for (AnimationData animationData : sub) {
            distance += segmentDistance(animationData);
            animationQueue.offer(animationData);
        }

        float animDataDistanceKM = distance / 1000;
        LogUtils.d(TAG, "queue size:" + sub.size() + ",animDataDistanceKM:" + animDataDistanceKM + ",SpeedKM:" + toSpeed(animDataDistanceKM));
        // Raises the runner speed by 50 per thousand units of queued distance; for example, 2000
        // of distance adds 100, which the runner later removes segment by segment as it polls
        // them.
        animationRunner.addSpeed(toSpeed(animDataDistanceKM));
        this.fromProgress = targetProgress;

        LogUtils.d(TAG, "after Queue size is " + animationQueue.size());
    }

    private void buildSegments(@NonNull List<LatLng> polyline) {
        segments.clear();

        // A polyline of fewer than two points gives no segments; matchProgress then returns 100
        // and enqueueSegments finds equal indexes and queues nothing.
        int lastIdx = polyline.size() - 1;

        for (int current = 0; current < lastIdx; ++current) {
            // Progress counts points reached, not distance: with five points, each segment adds
            // 0.25 however long it is.
            AnimationData animationData = new AnimationData(polyline.get(current), polyline.get(current + 1), ((current + 1) * 1.0f) / lastIdx);

            segments.add(animationData);
            // Adds each segment's distance divided by 1000.
            totalDistance = totalDistance + segmentDistance(animationData) / 1000;

        }
    }

    private float segmentDistance(AnimationData animationData) {
        return AddressUtils.getDistanceBetweenLatLng(
                animationData.originLatLng.latitude,
                animationData.originLatLng.longitude,
                animationData.destLatLng.latitude,
                animationData.destLatLng.longitude);
    }

    public void setPhantomDriverSpeed(int phantomDriverSpeed) {
        this.phantomDriverSpeed = phantomDriverSpeed;
    }

    public int getPhantomDriverSpeed() {
        // Turns the runner's m/s back to km/h and truncates, so 20.8 m/s reports 74.
        return (int) (animationRunner.currentSpeed() * ONE_HOUR_SECONDS / 1000);
    }

    /**
     * Truncates size times progress and subtracts one, floored at 0: with four segments, 0.3 gives
     * 0, 0.75 gives 2 and 1.0 gives 3. Inputs above 1 give indexes past the end, which
     * enqueueSegments caps at the segment count.
     */
    private int segmentIndex(float progress) {
        if (progress == 0.0f) {
            return 0;
        }
        return Math.max(((int) (segments.size() * progress) - 1), 0);
    }

    /**
     * Scales a distance by 50; the result is added to or subtracted from the runner speed, which
     * currentSpeed treats as km/h.
     */
    private float toSpeed(float distance) {
        return distance * 50;
    }

    public LatLng getMarkerLatLng() {
        return marker.getPosition();
    }


    public void moveTo(@NonNull LatLng latLng, float rotation) {
        marker.setPosition(latLng);
        marker.setRotation(rotation);
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * True once every queued segment has been handed to the listener, even if the last one is
     * still animating.
     */
    public boolean isStopMoving() {
        return animationQueue.isEmpty();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;

    }

    public float getFromProgress() {
        return fromProgress;
    }

    /**
     * Sets both marks so that setProgress queues only beyond this point, and puts the marker at
     * the start of the segment for that progress; segments must be non-empty, since get throws
     * otherwise.
     */
    public void setInitProgress(float progress) {
        fromProgress = progress;
        currentProgress = progress;
        int segmentIndex = segmentIndex(progress);
        LatLng initLatLng = segments.get(segmentIndex).originLatLng;
        marker.setPosition(initLatLng);
    }

    public void setDeliveryTime(int deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public interface Listener {
        boolean isAnimating();

        void startAnimation(@NonNull AnimationData data);

        Marker addMarker(@NonNull MarkerOptions markerOptions);
    }

    public class AnimationData {

        private final LatLng originLatLng;
        private final LatLng destLatLng;
        /**
         * Set by the runner to its speed in m/s at the moment this segment is handed out.
         */
        private float secondSpeed;

        private final float progress;

        private AnimationData(LatLng originLatLng, LatLng destLatLng, float progress) {
            this.originLatLng = originLatLng;
            this.destLatLng = destLatLng;
            this.progress = progress;
        }

        public LatLng getOriginLatLng() {
            return originLatLng;
        }

        public LatLng getDestLatLng() {
            return destLatLng;
        }

        public float getProgress() {
            return progress;
        }

        public void setSecondSpeed(float v) {
            secondSpeed = v;
        }

        public float getSecondSpeed() {
            return secondSpeed;
        }
    }

    public static class Builder {

        private final MarkerOptions markerOptions;

        public Builder(LatLng latLng, @DrawableRes int driverBitmapId) {
            markerOptions = createMarkerOptions(latLng, driverBitmapId);
            markerOptions.anchor(0.5f, 0.5f);
        }

        public PhantomDriver build(@NonNull List<LatLng> polyline, @NonNull Listener listener) {
            Marker driverMarker = listener.addMarker(markerOptions);
            driverMarker.setZIndex(1f);
            return new PhantomDriver(polyline, driverMarker, listener);
        }

        /**
         * Without a polyline no segments exist, so setProgress queues nothing and setInitProgress
         * cannot be used.
         */
        public PhantomDriver build(@NonNull Listener listener) {
            Marker driverMarker = listener.addMarker(markerOptions);
            driverMarker.setZIndex(1f);
            return new PhantomDriver(driverMarker, listener);
        }

        private static MarkerOptions createMarkerOptions(LatLng latLng, @DrawableRes int driverBitmapId) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(driverBitmapId));

            return markerOptions;
        }
    }

    class AnimationRunner implements Runnable {

        private float speed;

        @Override
        public void run() {
            // Reposted first, so the tick continues at one-second spacing until animationStop,
            // whatever the checks below decide.
            handler.postDelayed(this, ANIMATION_INTERVAL_MS);
            if (listener.isAnimating() || animationQueue.isEmpty() || segments.isEmpty()) {
                return;
            }

            AnimationData animationData = animationQueue.poll();
            // Removes this segment's share of the queued speed before reading it: with 100
            // accumulated and a segment distance of 500, 25 is removed and 75 km/h, about 20.8
            // m/s, goes with the segment.
            float speedKm = segmentDistance(animationData) / 1000;
            float secondSpeedKm = -toSpeed(speedKm);
            addSpeed(secondSpeedKm);
            LogUtils.d(TAG, "queue addSpeed:" + secondSpeedKm + ",speedKM:" + currentSpeed() * ONE_HOUR_SECONDS / 1000 + ",getSecondSpeed:" + currentSpeed());
            animationData.setSecondSpeed(currentSpeed());
            listener.startAnimation(animationData);
        }

        /**
         * Writes back into speed: a non-zero phantomDriverSpeed replaces the accumulated value,
         * and anything below 15 is raised to 15, so later addSpeed calls start from that. The
         * result is in m/s, so 36 gives 10.
         */
        private float currentSpeed() {
            // KM/H to M/s
            if (phantomDriverSpeed != 0) {
                speed = phantomDriverSpeed;
            }
            speed = Math.max(15, speed);
            return speed * 1000 / ONE_HOUR_SECONDS;
        }

        /**
         * Accumulates without bound; run passes negative values, and the floor of 15 applies only
         * on the next currentSpeed read.
         */
        private void addSpeed(float speed) {
            this.speed = this.speed + speed;

        }


    }
}
