/*
 * A three-dot loading indicator that draws circles of changing size and asks to be redrawn from
 * every onDraw, so it keeps animating while it is drawn. Each frame drawSpot steps one spot's size
 * by speed times animationSpeed, bouncing between 0 and its maxSize. Spot 0 sets the pace:
 * whenever it sits at its own minimum, the other spots snap back to theirs. Size comes from the
 * styled dot size and spacing attributes, with measure falling back to the width of three dots
 * plus gaps.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dornemex.consumer.R

import kotlin.math.min

class SpotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val spots= mutableListOf<Spot>()
    private val paint = Paint()
    private val bounds = RectF()
    private var dotSize: Int
    private val defaultDotSize = 12f
    private var spacing: Int
    private val defaultSpacing = 5f
    private var color: Int
    private val defaultColor = 0xffffffff
    private val animationSpeed = 0.5f

    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.SpotsIndicator)
        // The styleable is read by index: 1 is the dot size, 2 the spacing and 0 the colour; the
        // fallback values are used as raw pixels.
        dotSize = a.getDimension(1,
            defaultDotSize).toInt()
        spacing = a.getDimension(2,
            defaultSpacing).toInt()
        color = a.getColor(0, defaultColor.toInt())
        // initSpots runs after dotSize is read, since every spot's size is built from it.
        initSpots()
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        val len = spots.size
        for (i in 0 until len) {
            drawSpot(canvas, i)
        }
        // Invalidating from onDraw schedules another frame, which is what moves the animation
        // forward.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private fun initSpots() {
        // Each spot is dotSize * 2 across at most; with dotSize 12 that is 24, and minimum sizes
        // are 24, 18 and 12.
        val maxSize = dotSize * 2
        var spot: Spot = Spot().apply {
            this.maxSize = maxSize
            minSize = maxSize
            currentSize = minSize.toFloat()
            // Spot 0 starts at its maximum with speed -1, so it shrinks first while the others
            // grow.
            speed = -1f
        }
        spots.add(spot)
        spot = Spot().apply {
            this.maxSize = maxSize
            minSize = (maxSize * 0.75).toInt()
            currentSize = minSize.toFloat()
            speed = 1f
        }
        spots.add(spot)
        spot = Spot().apply {
            this.maxSize = maxSize
            minSize = (maxSize * 0.5).toInt()
            currentSize = minSize.toFloat()
            speed = 1f
        }
        spots.add(spot)
    }

    private fun measureWidth(measureSpec: Int): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            result = getDefaultWidth()
            // Without an EXACTLY spec the view asks for its default width, cut down to the spec
            // size under AT_MOST.
            if (specMode == MeasureSpec.AT_MOST) {
                result = min(result, specSize)
            }
        }
        return result
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result: Int
        result = if (specMode == MeasureSpec.EXACTLY) {
            specSize
        } else {
            getDefaultHeight()
        }
        if (specMode == MeasureSpec.AT_MOST) {
            result = min(result, specSize)
        }
        return result
    }

    private fun getDefaultWidth(): Int {
        // Three dots with dotSize 12 and spacing 5 give 24 * 3 + 5 * 2 = 82.
        return dotSize * 2 * spots.size + spacing * (spots.size - 1)
    }

    private fun getDefaultHeight(): Int {
        return dotSize * 2
    }

    private fun drawSpot(canvas: Canvas, index: Int) {
        paint.color = color
        val spot = spots[index]
        // The other spots hold their minimum size while the first spot rests at its own.
        if (index != 0 && spots[0].currentSize == spots[0].minSize.toFloat()) {
            spot.currentSize = spot.minSize.toFloat()
        } else {
            spot.currentSize = spot.currentSize + spot.speed * animationSpeed
            // Hitting the maximum turns the spot around and clamps it, so it never grows past
            // maxSize.
            if (spot.currentSize >= spot.maxSize) {
                spot.speed = -1f
                spot.currentSize = spot.maxSize.toFloat()
            }
            // At zero the spot turns around and grows again, so sizes never go negative.
            if (spot.currentSize <= 0) {
                spot.speed = 1f
                spot.currentSize = 0f
            }
        }
        val width = dotSize * 2 * spots.size + spacing * (spots.size - 1)
        // Centres the row in the view and steps by maxSize + spacing; in an 82 pixel wide view
        // with dotSize 12 the centres are 12, 41 and 70.
        val startDrawingX = this.width / 2 - width / 2 + dotSize + (spot.maxSize + spacing) * index
        val startDrawingY = height / 2
        // The bounds are a square of the current size around the centre, so drawArc over 360
        // degrees fills a circle of that diameter.
        bounds.left = startDrawingX - (spot.currentSize / 2)
        bounds.top = startDrawingY - (spot.currentSize / 2)
        bounds.right = bounds.left + spot.currentSize
        bounds.bottom = bounds.top + spot.currentSize
        canvas.drawArc(bounds, 0f, 360f, false, paint)
    }

    /**
     * Sizes are in pixels and speed is the sign of the change per frame, +1 growing and -1
     * shrinking.
     */
    internal inner class Spot {
        var maxSize = 0
        var minSize = 0
        var currentSize = 0f
        var speed = 0f

    }
}
