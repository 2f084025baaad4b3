/*
 * A ViewPager that neither intercepts nor consumes touches, so users cannot swipe between pages
 * and only code, such as a linked tab strip, changes the page.
 */
package com.dornemex.consumer.ui.main.cart

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class OfflineCartViewPager(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    //disable swipe motion
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
