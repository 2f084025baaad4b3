/*
 * Draws a translucent divider under each list row whose view type is 2, 5 or 3 and whose next row
 * has view type 2 or 5. getItemOffsets reserves dividerHeight pixels under such rows, and onDraw
 * paints into that same strip, so the two methods must use the same pair test. A divider above a
 * type 2 row is inset on both sides, while a divider above a type 5 row spans the full width.
 */
package com.dornemex.consumer.ui.search.groceries

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.R
import com.dornemex.core.utils.ScreenUtil

class GroceriesSearchItemDecoration(context: Context): RecyclerView.ItemDecoration() {

    private val decoratedBounds = Rect()
    /**
     * Only a row of one of these types can have a divider below it.
     */
    private val separatedViewTypes: List<Int> = listOf(2, 5, 3)
    /**
     * Used for both the reserved offset and the painted height, so the divider exactly fills the
     * gap.
     */
    private val dividerHeight = ScreenUtil.resToPixel(context, R.dimen.grocery_search_divider_height)
    private val divider: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.black_with_alpha_20))
    private val dividerInset = ScreenUtil.resToPixel(context, R.dimen.margin_padding_small_large)

    private fun isBeforeType2(viewType: Int, nextViewType: Int): Boolean {
        return separatedViewTypes.contains(viewType) && nextViewType == 2
    }

    private fun isBeforeType5(viewType: Int, nextViewType: Int): Boolean {
        return separatedViewTypes.contains(viewType) && nextViewType == 5
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val adapter = parent.adapter!!

        val viewType = adapter.getItemViewType(position)
        val nextPosition = position + 1
        // For example, a type 3 row followed by a type 5 row gets a bottom offset of
        // dividerHeight, while a type 5 row followed by a type 3 row gets none; the last row never
        // has a next row and gets an empty rect.
        if (nextPosition < adapter.itemCount) {
            val nextViewType = adapter.getItemViewType(nextPosition)
            if (isBeforeType2(viewType, nextViewType) || isBeforeType5(viewType, nextViewType)) {
                outRect.set(0, 0, 0, dividerHeight)
            }
        } else {
            // Last row
            outRect.setEmpty()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter!!

        val numRows = adapter.itemCount
        // Every adapter position is checked, not only attached children; rows that are not laid
        // out have no view holder and are skipped in drawDivider.
        for (position in 0 until numRows) {
            val nextPosition = position + 1
            val viewType = adapter.getItemViewType(position)
            if (nextPosition < adapter.itemCount) {
                val nextViewType = adapter.getItemViewType(nextPosition)
                // The next type cannot be both 2 and 5, so at most one branch runs per row.
                if (isBeforeType2(viewType, nextViewType)) {
                    drawDivider(canvas, parent, position, dividerInset)
                } else if (isBeforeType5(viewType, nextViewType)) {
                    drawDivider(canvas, parent, position, 0)
                }
            }
        }
    }

    private fun drawDivider(canvas: Canvas, view: RecyclerView, position: Int, inset: Int) {
        // Paired with restore so that any canvas state change during drawing does not leak into
        // later decorations.
        canvas.save()

        val viewHolder = view.findViewHolderForAdapterPosition(position)
        viewHolder?.let {
            val child = viewHolder.itemView

            val layoutManager = view.layoutManager!!
            layoutManager.getDecoratedBoundsWithMargins(child, decoratedBounds);
            // For example, with a decorated bottom of 500 and a dividerHeight of 2, the divider
            // covers y from 498 to 500, inside the space reserved by getItemOffsets.
            divider.setBounds(
                    decoratedBounds.left + inset,
                    decoratedBounds.bottom - dividerHeight,
                    decoratedBounds.right - inset,
                    decoratedBounds.bottom)
            divider.draw(canvas)
        }

        canvas.restore()
    }
}
