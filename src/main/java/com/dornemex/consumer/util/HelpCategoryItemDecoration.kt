/*
 * Adds spacing and divider lines to a grid RecyclerView of help-center items. getItemOffsets gives
 * every item a top gap of space, plus a right gap when the item is not last in its row. onDraw
 * walks every adapter position and maps the view type to HelpCenterItemType by ordinal. It draws
 * right and bottom dividers for Category items, and a bottom divider between consecutive
 * TopArticle items. The layout manager must be a GridLayoutManager, and itemBounds is a scratch
 * Rect reused by each draw.
 */
package com.dornemex.consumer.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornemex.consumer.ui.help.HelpCenterItemType

class HelpCategoryItemDecoration(context: Context, val space: Int, val spanSize: Int) : RecyclerView.ItemDecoration() {
    companion object {
        private val attrs = intArrayOf(android.R.attr.listDivider)
    }

    /**
     * The styled array is read once for its first drawable and recycled right after, so the
     * divider comes from the theme's list divider.
     */
    private val divider: Drawable = context.obtainStyledAttributes(attrs).let {
        it.getDrawable(0).also { _ -> it.recycle() }
    }
    private val itemBounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        applyItemOffsets(outRect, parent.getChildAdapterPosition(view), parent)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView) {
        val adapter = parent.adapter!!
        val count = adapter.itemCount
        // All adapter positions are visited, not only visible ones; positions without a bound view
        // holder are skipped inside the draw helpers.
        for (pos in 0 until count) {
            // The view type is used as an index into the enum values, so any view type outside
            // that range throws.
            val viewType = HelpCenterItemType.values()[adapter.getItemViewType(pos)]
            when (viewType) {
                HelpCenterItemType.Category -> {
                    drawRightDivider(canvas, parent, pos)
                    drawBottomDivider(canvas, parent, pos)
                }
                HelpCenterItemType.TopArticle -> {
                    val nextPos = pos + 1
                    if (nextPos < count) {
                        val nextType = HelpCenterItemType.values()[adapter.getItemViewType(nextPos)]
                        // Only a TopArticle followed by another TopArticle gets a bottom divider,
                        // so the last one in a run has none.
                        if (HelpCenterItemType.TopArticle == nextType)
                            drawBottomDivider(canvas, parent, pos)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun applyItemOffsets(outRect: Rect, adapterPos: Int, parent: RecyclerView) {
        val lm = parent.layoutManager as GridLayoutManager
        // Items spanning the full row get no right gap.
        if (lm.spanSizeLookup.getSpanSize(adapterPos) != spanSize) {
            // Sum of spans up to and including this position; a remainder means the item is not last in its row
            var spanSum = 0
            for (index in 0..adapterPos) {
                spanSum += lm.spanSizeLookup.getSpanSize(index)
            }
            // Example with spanSize 2 and items of span 1: position 0 sums to 1, remainder 1, so
            // it gets a right gap; position 1 sums to 2, remainder 0, so it gets none.
            if (spanSum % spanSize != 0) {
                outRect.right = space
            }
        }
        // Every item gets the top gap, the first row included.
        outRect.top = space
    }

    private fun drawRightDivider(canvas: Canvas, parent: RecyclerView, pos: Int) {
        val lm = parent.layoutManager as GridLayoutManager
        val size = lm.spanSizeLookup.getSpanSize(pos)
        canvas.save()
        var spanSum = 0
        for (index in 0..pos) {
            spanSum += lm.spanSizeLookup.getSpanSize(index)
        }
        // This is the same test as applyItemOffsets, so a right divider appears only where a right
        // gap was given.
        if (size != spanSize && spanSum % spanSize != 0) {
            val child = parent.findViewHolderForAdapterPosition(pos)?.itemView
            child?.let {
                parent.getDecoratedBoundsWithMargins(child, itemBounds)
                val right = itemBounds.right - divider.intrinsicWidth
                // The divider fills the rightmost intrinsicWidth pixels and stops intrinsicHeight
                // short of the bottom, leaving that corner to the bottom divider.
                divider.setBounds(right, itemBounds.top, itemBounds.right, itemBounds.bottom - divider.intrinsicHeight)
                divider.draw(canvas)
            }
        }
        canvas.restore()
    }

    private fun drawBottomDivider(canvas: Canvas, parent: RecyclerView, pos: Int) {
        canvas.save()
        val child = parent.findViewHolderForAdapterPosition(pos)?.itemView
        child?.let {
            val lm = parent.layoutManager!!
            lm.getDecoratedBoundsWithMargins(child, itemBounds)
            val top = itemBounds.bottom - divider.intrinsicHeight
            // The line spans the bottom intrinsicHeight pixels and stops intrinsicWidth short of
            // the right edge, where a right divider may be drawn.
            divider.setBounds(itemBounds.left, top, itemBounds.right - divider.intrinsicWidth, itemBounds.bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }
}
