// Stand-in for the Maps SDK's MapView (needs the Play services app, so it is left out of the served play-services-maps): onCreate makes the stand-in GoogleMap, getMapAsync hands it over on the main thread; the view draws polygons and markers plainly and, while clickable, pans on drags and clicks markers on taps.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xFFE8EAED;
    private static final int MARKER_COLOR = 0xFFEA4335;
    private static final float MARKER_RADIUS_DP = 8f;
    private static final float TOUCH_RADIUS_DP = 24f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int touchSlop;
    private GoogleMap map;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // Takes touches like the SDK's map; setClickable(false) hands them to the parent instead.
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /** Makes the map; callbacks asked for before this get it now. */
    public void onCreate(Bundle savedInstanceState) {
        // This stub ignores savedInstanceState, whereas the SDK's MapView uses that bundle to
        // restore the map's state, such as its camera.
        if (map == null) {
            map = new GoogleMap(this);
        }
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /** The stand-in map keeps nothing to start, pause or release with its screen. */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        mainHandler.post(() -> callback.onMapReady(ready));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The SDK's map draws map tiles under its shapes. This stub fills a flat colour instead,
        // draws only polygons and markers, and shows an open marker's title as plain text rather
        // than in an info window.
        canvas.drawColor(BACKGROUND_COLOR);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (Polygon polygon : map.polygonsForDrawing()) {
            if (!polygon.isVisible() || !outline(polygon.getPoints())) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markersForDrawing()) {
            if (!marker.isVisible()) {
                continue;
            }
            float[] p = map.toScreen(marker.getPosition());
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(p[0], p[1], MARKER_RADIUS_DP * density, paint);
            if (map.isInfoWindowOpen(marker) && marker.getTitle() != null) {
                paint.setColor(0xFF000000);
                canvas.drawText(marker.getTitle(), p[0] + MARKER_RADIUS_DP * density * 1.5f, p[1], paint);
            }
        }
    }

    private boolean outline(List<LatLng> points) {
        path.reset();
        if (points.size() < 2) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            float[] p = map.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        path.close();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !isClickable()) {
            return super.onTouchEvent(event);
        }
        // This stub handles only one-finger pans and taps. The SDK's map also zooms on pinches and
        // double taps, which have no effect here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    map.onDrag(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.onDragEnd();
                } else {
                    map.onTap(event.getX(), event.getY(), TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.onDragEnd();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
