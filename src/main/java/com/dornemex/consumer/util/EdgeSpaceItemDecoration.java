/*
 * Adds outer spacing only at the edges of a RecyclerView. In vertical grids it pads the first
 * row's top and the outer columns' sides. In linear lists it pads every item's sides and bottom,
 * plus the first item's top.
 */
package com.dornemex.consumer.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;

    public EdgeSpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null || view == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The offsets below are derived from this adapter position.
        int itemPosition = parent.getChildAdapterPosition(view);

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            int spanCount = gridLayoutManager.getSpanCount();

            // Horizontal grids fall through with no offsets. Row and column assume one span per
            // item. With spanCount 3, position 2 is in row 0, column 2 and gets top and right
            // space, while position 4 gets none.
            if (gridLayoutManager.canScrollVertically()) {
                int rowIndex = itemPosition / spanCount;
                int columnIndex = itemPosition % spanCount;

                if (rowIndex == 0) {
                    outRect.top = verticalSpace;
                }

                if (columnIndex == 0) {
                    outRect.left = horizontalSpace;
                }

                if (columnIndex == spanCount - 1) {
                    outRect.right = horizontalSpace;
                }
            }

        } else if (layoutManager instanceof LinearLayoutManager) {
            //Using Linear LayoutManager
            outRect.top = itemPosition == 0 ? verticalSpace : 0;
            // Every linear item gets bottom space, so consecutive items are separated by
            // verticalSpace while only the first also gets it on top.
            outRect.bottom = verticalSpace;
            outRect.left = outRect.right = horizontalSpace;
        }
    }
}
