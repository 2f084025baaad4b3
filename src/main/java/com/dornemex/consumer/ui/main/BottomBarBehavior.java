package com.dornemex.consumer.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behaviour of the bottom tab bar inside the home CoordinatorLayout: it slides down out of sight
 * while the content scrolls up and comes back while it scrolls down. resetPosition shows it fully
 * again.
 */
public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    private View bottomBar;

    public BottomBarBehavior() {
        super();
    }

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Kept for resetPosition; until the first layout it is null and a reset does nothing.
        bottomBar = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only a purely vertical scroll is followed; a scroll that reports any other axis is
        // ignored.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // dy > 0 scrolls the content up and pushes the bar down, up to its own height.
        float translation = Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy));
        // With a 56 px bar at 40, dy 30 gives 70 and stops at 56, and dy -50 gives -10 and stops
        // at 0. This code leaves consumed untouched, so the content still scrolls by the full dy.
        child.setTranslationY(translation);
    }

    public void resetPosition() {
        if (bottomBar != null) {
            bottomBar.setTranslationY(0f);
        }
    }
}
