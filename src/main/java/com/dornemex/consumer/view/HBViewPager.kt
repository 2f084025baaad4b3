/*
 * A ViewPager whose swiping stays off until swipeEnabled is set to true. While it is off, the
 * pager neither intercepts nor handles touches, so they stay with its children.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class HBViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    var swipeEnabled: Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (swipeEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
}
