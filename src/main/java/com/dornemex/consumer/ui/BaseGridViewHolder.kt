/*
 * Shows a list of items as a horizontally scrolling nested grid and keeps each row's horizontal
 * scroll position across rebinding. bind hides the holder for a null or empty list; otherwise
 * setLayoutManager picks 1, 2 or 3 grid rows from the item count, swaps in the matching spacing
 * decoration and attaches the adapter, then setMultipleCategoryItem loads the items. The scroll
 * listener writes the current offset into the shared offsetMap under this holder's adapter
 * position, and each load reads it back to restore the scroll. currentSpanCount is shared state
 * between setLayoutManager and the multi-row decoration.
 */
package com.dornemex.consumer.ui

import android.graphics.Rect
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindDimension
import com.dornemex.consumer.extension.bindView

abstract class BaseGridViewHolder<T : List<S>?, S : Any> @JvmOverloads constructor(
        layoutResId: Int,
        parent: ViewGroup,
        private val offsetMap: SparseIntArray,
        private val adapter: BaseRecyclerViewAdapter<S>,
        private val listener: Listener? = null
) : BaseRecyclerViewHolder<T>(layoutResId, parent) {

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val LARGE_SPACE: Int by bindDimension(R.dimen.large)
    private val SMALL_SPACE: Int by bindDimension(R.dimen.xsmall)

    /**
     * Used when there is one row: the first item gets LARGE_SPACE on its left, the last item gets
     * it on its right, and every other edge gets SMALL_SPACE.
     */
    open val singleRowItemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            parent.adapter ?: return
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) LARGE_SPACE else SMALL_SPACE
            outRect.right = if (position == parent.adapter!!.itemCount - 1) LARGE_SPACE else SMALL_SPACE
        }
    }

    open val multipleRowItemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            parent.adapter ?: return
            val position = parent.getChildAdapterPosition(view)
            // In a horizontal grid, position % span gives the row within a column. For example,
            // with 7 items and 2 rows the columns are {0,1},{2,3},{4,5},{6}, so rowRest is 1 and
            // only position 6 gets the large right edge.
            val column = position % currentSpanCount
            val itemCount = parent.adapter!!.itemCount
            val rowRest = itemCount % currentSpanCount
            val lastRowItemCount = if (rowRest != 0) rowRest else currentSpanCount

            outRect.left = if (position < currentSpanCount) LARGE_SPACE else SMALL_SPACE
            outRect.right = if (position >= itemCount - lastRowItemCount) LARGE_SPACE else SMALL_SPACE

            // With 3 rows and SMALL_SPACE s, rows 0, 1 and 2 get top 0, 2s/3 and 4s/3, and bottom
            // 4s/3, 2s/3 and 0. That gives about 2s between neighbours and no outer edge, with
            // integer division truncating.
            outRect.top = (SMALL_SPACE * column) * 2 / currentSpanCount
            outRect.bottom = (SMALL_SPACE * (currentSpanCount - 1 - column) * 2) / currentSpanCount
        }
    }


    /**
     * Read by multipleRowItemDecoration during layout, so setLayoutManager must set it before the
     * grid lays out.
     */
    private var currentSpanCount = 1

    companion object {
        private const val singleSpanCount = 1
        private const val doubleSpanCount = 2
        private const val tripleSpanCount = 3
    }

    /**
     * The scroll listener is added once, at creation, so a recycled holder does not collect
     * duplicate listeners.
     */
    init {
        setRecyclerView()
    }

    /**
     * For example, 5 items gives one row, 7 gives two rows and 12 gives three.
     */
    private fun spanCountFor(itemNum: Int) : Int {
        val spanCount = when (itemNum) {
            0, 1, 2, 3, 4, 5 -> singleSpanCount
            6, 7, 8 -> doubleSpanCount
            else -> tripleSpanCount
        }

        return spanCount
    }

    protected fun setRecyclerView() {

        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                listener?.onRecyclerViewScrolling(newState != RecyclerView.SCROLL_STATE_IDLE)
                // adapterPosition is read when the event arrives, so the offset is stored under
                // whatever row this holder shows at that moment.
                val position = adapterPosition
                val scrollPosition = recyclerView.computeHorizontalScrollOffset()
                offsetMap.put(position, scrollPosition)
            }
        })
    }

    override fun bind(item: T?) {

        val itemNum = item?.size ?: 0
        // For null or empty input the view stays GONE until a later non-empty bind, when
        // setMultipleCategoryItem makes it visible again.
        if (itemNum <= 0) {
            itemView.visibility = View.GONE
            return
        }

        setLayoutManager(itemNum)
        setMultipleCategoryItem(item!!)
    }

    fun setMultipleCategoryItem(item: List<S>) {

        itemView.visibility = View.VISIBLE

        adapter.setItems(item)
        adapter.notifyDataSetChanged()

        // The restore is posted so it runs after the new layout. For example, saved 300 and
        // current 120 gives scrollBy(180); with no saved entry the target is 0.
        recyclerView.post(Runnable {

            val offsetY = offsetMap.get(adapterPosition, 0)

            val scrollPosition = recyclerView.computeHorizontalScrollOffset()
            recyclerView.scrollBy(offsetY - scrollPosition, 0)
        })
    }

    fun setLayoutManager(itemNum: Int) {

        currentSpanCount = spanCountFor(itemNum)

        // Both decorations are removed first so that rebinding a recycled holder never stacks
        // spacing.
        recyclerView.removeItemDecoration(singleRowItemDecoration)
        recyclerView.removeItemDecoration(multipleRowItemDecoration)
        recyclerView.layoutManager = GridLayoutManager(context, currentSpanCount, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(if (currentSpanCount == singleSpanCount) singleRowItemDecoration else multipleRowItemDecoration)
        recyclerView.adapter = adapter
    }

    interface Listener {
        fun onRecyclerViewScrolling(isScrolling: Boolean)
    }
}
