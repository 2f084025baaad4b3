/*
 * Lets a CoordinatorLayout sit inside another nested scrolling parent. Each nested scroll, fling,
 * start and stop event from a descendant is first handled by the layout's own behaviors through
 * the superclass. It is then passed upward through a NestedScrollingChildHelper. Start and fling
 * results are OR-ed, so the event counts as taken if either level took it. Pre-scroll is the only
 * step that depends on dispatchScrollEnabled: while it is off, the outer parent receives no
 * pre-scroll at all.
 */
package com.dornemex.consumer.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * A CoordinatorLayout that is also a NestedScrollingChild: nested scrolls and flings it receives
 * are handled by its own behaviors and then dispatched to its own nested scrolling parent.
 *
 * Combining the pre-scroll consumption of both is only enabled through calling enableDispatchScroll().
 */
public class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {
    /**
     * Holds the nested-scrolling state toward this view's own parent; every NestedScrollingChild
     * method here delegates to it.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * False by default, so pre-scroll deltas stay with this layout's behaviors until
     * enableDispatchScroll() is called.
     */
    private boolean dispatchScrollEnabled;
    public NestedCoordinatorLayout(Context context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled is called, because that override
        // delegates to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (!dispatchScrollEnabled) {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        } else {
            // Row 0 receives what this layout's behaviors consume and row 1 what the outer parent
            // consumes. Both are offered the full dx and dy, not what remains. For example, with
            // dy 30, behaviors taking 10 and the parent taking 15, consumed[1] becomes 25.
            int[][] prescrollConsumed = new int[2][2];
            super.onNestedPreScroll(target, dx, dy, prescrollConsumed[0], type);
            // Called without a type argument, so the helper dispatches this as a touch scroll
            // whatever type was passed in.
            this.dispatchNestedPreScroll(dx, dy, prescrollConsumed[1], null);
            consumed[0] = prescrollConsumed[0][0] + prescrollConsumed[1][0];
            consumed[1] = prescrollConsumed[0][1] + prescrollConsumed[1][1];
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!dispatchScrollEnabled) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        } else {
            // [0] consumed by this layout's behaviors, [1] consumed by the nested scrolling parent
            int[][] prescrollConsumed = new int[2][2];
            super.onNestedPreScroll(target, dx, dy, prescrollConsumed[0]);
            this.dispatchNestedPreScroll(dx, dy, prescrollConsumed[1], null);
            consumed[0] = prescrollConsumed[0][0] + prescrollConsumed[1][0];
            consumed[1] = prescrollConsumed[0][1] + prescrollConsumed[1][1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Passes the descendant's own consumed and unconsumed amounts upward unchanged, after this
        // layout's behaviors have reacted to them.
        this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        // Ends this layout's own nested scroll with its parent once its behaviors have been told
        // the descendant stopped.
        this.stopNestedScroll();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean ret = super.onStartNestedScroll(child, target, axes, type);
        // startNestedScroll sits on the left of || so it always runs. With ret first, a behavior
        // accepting the scroll would short-circuit it, and the outer parent would never be
        // started, so later dispatches would have no parent to reach.
        return this.startNestedScroll(axes) || ret;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean ret = super.onStartNestedScroll(child, target, axes);
        return this.startNestedScroll(axes) || ret;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        this.stopNestedScroll();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean ret = super.onNestedPreFling(target, velocityX, velocityY);
        // Uses the same ordering as start, so the pre-fling is always offered to the outer parent.
        // True from either level tells the descendant to skip its own fling.
        return this.dispatchNestedPreFling(velocityX, velocityY) || ret;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean ret = super.onNestedFling(target, velocityX, velocityY, consumed);
        // The descendant's consumed flag goes up unchanged, together with the behaviors' result.
        return this.dispatchNestedFling(velocityX, velocityY, consumed) || ret;
    }


    // NestedScrollingChild Methods
    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Affects only onNestedPreScroll; scroll, fling, start and stop are forwarded whatever the
     * flag holds.
     */
    public void enableDispatchScroll() {
        this.dispatchScrollEnabled = true;
    }

    public void disableDispatchScroll() {
        this.dispatchScrollEnabled = false;
    }
}
