/*
 * Snaps a RecyclerView so that an item's leading edge lines up with the list's padded start rather
 * than its centre. RecyclerView's snapping calls findSnapView to pick the target and then
 * calculateDistanceToFinalSnap to learn how far to scroll. The start-based choice of target
 * applies only to LinearLayoutManager; other layout managers get LinearSnapHelper's choice.
 * OrientationHelper instances are created lazily per axis and kept for later calls.
 */
package com.dornemex.consumer.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the first visible item to the start of the list.
 * If less than half of the first visible item is shown,
 * the next item is snapped instead. Nothing is snapped
 * once the last item is completely visible.
 */
public class StartSnapHelper extends LinearSnapHelper {

    /**
     * One cached helper per axis, built from the first layout manager passed in and reused
     * afterwards.
     */
    private OrientationHelper mHorizontalHelper;
    private OrientationHelper mVerticalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Holds {x, y} scroll distances; an axis the layout manager cannot scroll gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = getDistanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }


    private int getDistanceToStart(View targetView, OrientationHelper orientationHelper) {
        // A positive value means the view starts after the padded start and the list scrolls
        // forward. For example, a start of 40 with 16 padding gives 24, while a start of -30 with
        // no padding gives -30 and scrolls back.
        return orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Any layout that does not scroll horizontally is treated as vertical.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findSnapViewFor(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findSnapViewFor(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    private View findSnapViewFor(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            final int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            final boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            // There is no snap target while nothing is visible or once the final item is fully
            // shown, so the list can rest at its end instead of being pulled back.
            if (firstVisiblePosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            final View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
            // Example: a 200-pixel item whose end sits at 120 still shows at least half (120 >=
            // 100), so it is snapped back into view; with its end at 80 the next item is chosen
            // instead.
            if (orientationHelper.getDecoratedEnd(firstVisibleView) >= orientationHelper.getDecoratedMeasurement(firstVisibleView) / 2
                    && orientationHelper.getDecoratedEnd(firstVisibleView) > 0) {
                return firstVisibleView;
            } else {
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // This is null when that position has no laid-out view, and then no snap
                    // happens.
                    return layoutManager.findViewByPosition(firstVisiblePosition + 1);
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    private OrientationHelper getHorizontalHelper (@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return mHorizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }
}
