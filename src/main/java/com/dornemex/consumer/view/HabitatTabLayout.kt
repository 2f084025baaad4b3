/*
 * A TabLayout that draws a thin gray divider between its tabs. It requires the first child to be a
 * LinearLayout, the tab strip; if that child is something else or missing, nothing is changed.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.dornemex.consumer.R
import com.dornemex.core.utils.ScreenUtil

class HabitatTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(
    context,
    attrs,
    defStyleAttr
) {
    init {
        val firstChild = getChildAt(0)
        if (firstChild is LinearLayout) {
            with(firstChild) {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = GradientDrawable().apply {
                        setColor(ContextCompat.getColor(context, R.color.gray_tab_line))
                        // The shape is 2 by 1 pixels; in a horizontal strip the width of 2 pixels
                        // sets how thick each divider is.
                        setSize(2, 1)
                    }
                // This inset is applied at both ends of each divider, which shortens the line.
                dividerPadding = ScreenUtil.resToPixel(
                    context,
                    R.dimen.margin_padding_small_medium
                )
            }
        }
    }
}
