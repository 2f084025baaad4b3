/*
 * Adds a fixed gap below every item in a RecyclerView.
 */
package com.dornemex.consumer.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleHorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;
    public SimpleHorizontalSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so left, right and top stay as RecyclerView passes them
        // in. Example: spacing 16 adds 16 px under each item, including the last.
        outRect.bottom = spacing;
    }
}
