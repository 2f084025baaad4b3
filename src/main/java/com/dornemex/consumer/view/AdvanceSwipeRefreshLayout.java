/*
 * A SwipeRefreshLayout whose spinner can be requested and stopped from code. requestRefreshing
 * sets a flag and posts the real setRefreshing(true) to the view's queue. stopRefreshing clears
 * the flag, so a stop that arrives before the posted task runs cancels the request.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornemex.consumer.R;

public class AdvanceSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * True from a request until its posted task runs or a stop clears it. Further requests in that
     * window post nothing.
     */
    private boolean refreshRequested = false;

    private final Object lock = new Object();

    public AdvanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.supernova);
    }

    public AdvanceSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public void requestRefreshing(){
        synchronized (lock){
            if (refreshRequested)
                return;
            refreshRequested = true;
        }

        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Example: requestRefreshing followed by stopRefreshing before this task runs
                    // finds the flag false, so the spinner never appears.
                    if (!refreshRequested)
                        return;
                    refreshRequested = false;
                    setRefreshing(true);
                }
            }
        });
    }

    public void stopRefreshing(){
        synchronized (lock){
            refreshRequested = false;
            setRefreshing(false);
            destroyDrawingCache();
            clearAnimation();
        }
    }
}
