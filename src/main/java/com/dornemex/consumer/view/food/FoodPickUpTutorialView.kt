/*
 * Draws a dimmed full-screen overlay that explains the pick-up tabs, reports its dismiss button to
 * listener, and draws a yellow triangle under the selected tab. setPickUpTabIndex stores the tab
 * index and count and invalidates, and onDraw rebuilds the arrow from the current width on every
 * draw. No arrow appears until a non-negative index and a positive count have been set.
 */
package com.dornemex.consumer.view.food

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dornemex.consumer.R

class FoodPickUpTutorialView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listener: OnTutorialClickListener? = null
    private val arrowHeight: Int
    private val arrowWidth: Int
    private val arrowPaint = Paint()
    private val arrowTopMargin: Int

    /**
     * -1 means no tab, which keeps the arrow hidden until setPickUpTabIndex is called.
     */
    private var selectedTabIndex = -1
    private var pickUpTabCount: Int = 0

    init {
        val view = View.inflate(getContext(), R.layout.view_food_pickup_tutorial, this)
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_with_70_alpha))

        arrowHeight = context.resources.getDimensionPixelSize(R.dimen.medium)
        arrowWidth = context.resources.getDimensionPixelSize(R.dimen.xlarge)
        arrowTopMargin = context.resources.getDimensionPixelSize(R.dimen.xsmall)

        arrowPaint.color = ContextCompat.getColor(context, R.color.sunflower_yellow)

        view.findViewById<Button>(R.id.dismiss).setOnClickListener { _ ->
            listener?.onDismissClicked()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val path = getArrowPath()
        path?.let { canvas.drawPath(it, arrowPaint) }
    }

    // triangle pointing up at the centre of the selected pick-up tab
    private fun getArrowPath(): Path? {
        if (selectedTabIndex < 0 || pickUpTabCount <= 0) return null

        val arrowTip = Point()
        // width / (2 * count) is half a tab's width, and (2 * index + 1) of those reaches the
        // centre of the tab. Example: width 1080, count 3, index 1 gives 180 * 3 = 540. Integer
        // division truncates, so width 1000 gives 166 * 3 = 498 rather than 500.
        arrowTip.x = (width / (2 * pickUpTabCount)) * ((2 * selectedTabIndex) + 1)
        arrowTip.y = arrowTopMargin

        val arrow = Path()
        arrow.moveTo(arrowTip.x.toFloat(), arrowTip.y.toFloat())
        // From the tip the path goes down and right by half the width, then left by the full
        // width, and close() returns to the tip, giving an upward-pointing triangle arrowHeight
        // tall.
        arrow.rLineTo(arrowWidth / 2f, arrowHeight.toFloat())
        arrow.rLineTo(-arrowWidth.toFloat(), 0f)
        arrow.close()

        return arrow
    }

    /**
     * The index is not clamped to count, so an index at or past count puts the tip beyond the
     * view's width.
     */
    fun setPickUpTabIndex(index: Int, count: Int) {
        this.selectedTabIndex = index
        this.pickUpTabCount = count
        invalidate()
    }

    interface OnTutorialClickListener {
        fun onDismissClicked()
    }
}
