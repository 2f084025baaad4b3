/*
 * Draws divider lines between food search rows based on the view type of each row and of the row
 * after it. getItemOffsets reserves dividerHeight below a row and onDraw paints into that space;
 * both use the same two predicates, so the reserved space and the drawing match. When the first
 * predicate holds, the divider starts sideMargin in from the left, and when only the second holds
 * it spans the full width.
 */
package com.dornemex.consumer.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.core.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodSearchItemDecoration extends RecyclerView.ItemDecoration {

    private Rect bounds = new Rect();
    private int dividerHeight;
    private List<Integer> specialViewTypes;
    private final Drawable dividerDrawable;
    private int sideMargin;

    public FoodSearchItemDecoration(@NonNull Context context) {
        dividerHeight = ScreenUtil.resToPixel(context, R.dimen.grocery_search_divider_height);
        // These are the only current view types that can get a divider. Example: current 3 with
        // next 3 matches the first predicate, giving an indented divider. Current 3 with next 1
        // matches only the second, giving a full-width divider. Current 1 with next 1 matches the
        // first, and current 2 gets nothing.
        specialViewTypes = new ArrayList<>(Arrays.asList(3, 4, 7, 8, 1, 10));
        dividerDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.divider));
        sideMargin = ScreenUtil.resToPixel(context, R.dimen.margin_padding_small_large);
    }

    private boolean shouldDrawFullDivider(int currentType, int nextType) {
        return specialViewTypes.contains(currentType) && (currentType == nextType || nextType == 10);
    }

    private boolean shouldDrawInsetDivider(int currentType, int nextType) {
        return specialViewTypes.contains(currentType) && nextType == 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Rows with no adapter position, such as a row being removed, keep outRect unchanged.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int currentType = adapter.getItemViewType(childAdapterPosition);
        int nextItemPosition = childAdapterPosition + 1;

        if (nextItemPosition < adapter.getItemCount()) {
            int nextType = adapter.getItemViewType(nextItemPosition);
            if (shouldDrawFullDivider(currentType, nextType) || shouldDrawInsetDivider(currentType, nextType)) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        } else {
            // The last row never reserves space, because there is no next row to compare with.
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Walks every adapter position, not just the attached children; drawDivider skips
        // positions that have no view holder on screen.
        for (int currentItemPosition = 0; currentItemPosition < adapter.getItemCount(); currentItemPosition++) {
            int currentType = adapter.getItemViewType(currentItemPosition);
            int nextItemPosition = currentItemPosition + 1;

            if (nextItemPosition < adapter.getItemCount()) {
                int nextType = adapter.getItemViewType(nextItemPosition);
                if (shouldDrawFullDivider(currentType, nextType)) {
                    drawDivider(canvas, parent, currentItemPosition, sideMargin);
                } else if (shouldDrawInsetDivider(currentType, nextType)) {
                    drawDivider(canvas, parent, currentItemPosition, 0);
                }
            }
        }
    }

    private void drawDivider(Canvas canvas, RecyclerView parent, int itemPosition, int marginStart) {
        // save and restore always run as a pair, even when no holder is found.
        canvas.save();

        RecyclerView.ViewHolder currentViewHolder = parent.findViewHolderForAdapterPosition(itemPosition);
        if (currentViewHolder != null) {
            View currentView = currentViewHolder.itemView;
            // The decorated bounds include the bottom offset from getItemOffsets, so bounds.bottom
            // marks the end of the reserved strip.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(currentView, bounds);

            // The divider fills the dividerHeight offset that getItemOffsets reserved at the
            // bottom of the decorated bounds.
            final int dividerTop = bounds.bottom - dividerHeight;
            dividerDrawable.setBounds(bounds.left + marginStart, dividerTop, bounds.right, bounds.bottom);
            dividerDrawable.draw(canvas);
        }

        canvas.restore();
    }
}
