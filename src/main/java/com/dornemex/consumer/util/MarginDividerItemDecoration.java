/*
 * Draws a drawable divider under every visible RecyclerView item except the last. The divider is
 * inset from the left and right by the list padding plus the given margins.
 */
package com.dornemex.consumer.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int leftMargin;
    private int rightMargin;
    private Drawable divider;

    public MarginDividerItemDecoration(Drawable divider, int leftMargin, int rightMargin) {
        this.divider = divider;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft() + leftMargin;
        // The divider spans from the left padding plus leftMargin to the width minus the right
        // padding and rightMargin.
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        int childrenCount = parent.getChildCount();

        for (int i = 0; i < childrenCount; i ++) {
            View child = parent.getChildAt(i);
            // Compares the adapter position with the item count so that no divider follows the
            // final item.
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                int top = child.getBottom();
                // The class adds no item offsets, so the divider is drawn just below the child's
                // bottom edge. Because onDraw runs before the children draw, item views are
                // painted over it.
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
