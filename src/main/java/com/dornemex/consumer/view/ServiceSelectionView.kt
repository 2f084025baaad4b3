/*
 * A white horizontal strip of services: it inflates a RecyclerView, fills it through
 * ServiceSelectionAdapter, snaps scrolling with StartSnapHelper and reports taps as Service items.
 * setServices sizes every item from the screen width and the item count before telling the adapter
 * to redraw. Taps go from the adapter's position callback to serviceSelectionClickListener, which
 * does nothing until it is replaced.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.dornemex.consumer.R
import com.dornemex.consumer.util.StartSnapHelper
import com.dornemex.core.network.response.Service
import com.dornemex.core.utils.ScreenUtil

class ServiceSelectionView : FrameLayout {

    /**
     * From this many items on, items get a fixed width instead of sharing the screen.
     */
    private val maxVisibleItems = 5
    /**
     * The screen width is divided by this once the list is long enough, so 4.5 items fit across
     * the screen.
     */
    private val visibleItemRatio = 4.5
    private val adapter: ServiceSelectionAdapter

    /**
     * The NoOpClickListener default means a tap before a listener is set does nothing, so no null
     * check is needed.
     */
    var serviceSelectionClickListener: (Service) -> Unit = NoOpClickListener

    constructor(context: Context) : super(context) {
        adapter = ServiceSelectionAdapter()
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        adapter = ServiceSelectionAdapter()
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        adapter = ServiceSelectionAdapter()
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        inflate(context, R.layout.view_service_selection, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val recyclerView = findViewById<RecyclerView>(R.id.serviceSelectionList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = this@ServiceSelectionView.adapter
        }
        // The snap helper is attached to the same RecyclerView set up just above, looked up again
        // by id.
        StartSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.serviceSelectionList))
        // The adapter gives a position; it is turned into the Service at that position before the
        // callback is called.
        adapter.setOnClickListener { position ->
            val item = adapter.getItem(position)
            serviceSelectionClickListener(item)
        }
    }

    /**
     * Only works while the view sits in an AppBarLayout; with any other layout params the cast
     * throws ClassCastException.
     */
    @JvmOverloads
    fun setScrollFlags(flags: Int = 0) {
        val p: AppBarLayout.LayoutParams = layoutParams as AppBarLayout.LayoutParams
        p.scrollFlags = flags
    }

    /**
     * The width is stored before notifyDataSetChanged, so every rebound row takes the new width.
     */
    fun setServices(services: List<Service>) {
        val itemWidth = computeItemWidth(services.size)
        adapter.setItems(services)
        adapter.itemWidth = itemWidth
        adapter.notifyDataSetChanged()
    }

    /**
     * With a screen width of 1080, three services give 360 each, five or more give 1080 / 4.5 =
     * 240, and an empty list gives 0 rather than dividing by zero.
     */
    private fun computeItemWidth(count: Int): Int {
        return if (count == 0) {
            0
        } else if (count >= maxVisibleItems) {
            (ScreenUtil.screenWidth / visibleItemRatio).toInt()
        } else {
            ScreenUtil.screenWidth / count
        }
    }
}

private object NoOpClickListener : (Service) -> Unit {
    override fun invoke(service: Service) {
        // NoOp Implementation.
    }
}
