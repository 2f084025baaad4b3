/*
 * Builds and immediately shows tooltips anchored to a given view. Each method inflates its own
 * layout as the tooltip's content and sets up an HBTooltipsBuilder chain whose last call, show(),
 * returns the live TooltipsView to the caller. The methods sit in a companion object marked
 * @JvmStatic, so Java code calls them as TooltipUtils.method(...). Sizes come from dimension
 * resources converted with ScreenUtil.resToPixel, so the look follows the resource values.
 */
package com.dornemex.consumer.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.dornemex.consumer.R
import com.dornemex.consumer.view.HBTooltipsBuilder
import com.dornemex.core.utils.ScreenUtil

class TooltipUtils {

    companion object {

        @JvmOverloads
        @JvmStatic
        fun createBeeToolTipsView(anchorView: View, tooltipText: String, listener: View.OnClickListener? = null): HBTooltipsBuilder.TooltipsView {
            val context = anchorView.context
            // The layout is inflated with no parent because the builder, not a view group, places
            // it on screen.
            val customView = LayoutInflater.from(context).inflate(R.layout.layout_tooltip_search_landing, null)

            // A listener is attached only when one is given, so with null the content has no click
            // handler of its own, and clickToHide below still dismisses the tooltip.
            listener?.let {
                customView.setOnClickListener(it)
            }

            return HBTooltipsBuilder.on(context, anchorView)
                    .toolTipsWidthType(ViewGroup.LayoutParams.MATCH_PARENT)
                    .customView(customView, true)
                    .padding(0)
                    .align(HBTooltipsBuilder.ALIGN.CENTER)
                    .clickToHide(true)
                    .position(HBTooltipsBuilder.POSITION.BOTTOM)
                    .text(tooltipText)
                    .corner(ScreenUtil.resToPixel(context, R.dimen.corner_radius_medium))
                    .arrowWidth(ScreenUtil.resToPixel(context, R.dimen.groceries_search_tooltip_arrow_width))
                    .arrowHeight(ScreenUtil.resToPixel(context, R.dimen.groceries_search_tooltip_arrow_height))
                    .textColor(Color.WHITE)
                    .textSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.resToPixel(context, R.dimen.font_medium).toFloat())
                    .color(ContextCompat.getColor(context, R.color.black_with_alpha_95))
                    .animation(HBTooltipsBuilder.FadeTooltipsAnimation(200))
                    .withShadow(false)
                    .show()
        }

        /**
         * Unlike the method above, this one needs a listener. Its tooltip sets its own hide delay
         * and has zero arrow size, so no arrow is drawn.
         */
        @JvmStatic
        fun getGroceriesFirstItemAddedTooltip(anchorView: View, onClickListener: View.OnClickListener) : HBTooltipsBuilder.TooltipsView {
            val context = anchorView.context
            val customView = LayoutInflater.from(context).inflate(R.layout.layout_tooltip_groceries_search_first_item, null)
            customView.setOnClickListener(onClickListener)
            return HBTooltipsBuilder.on(anchorView.context, anchorView)
                    .autoHide(true, 5000)
                    .animation(HBTooltipsBuilder.FadeTooltipsAnimation(200))
                    .customView(customView, false)
                    .distanceWithView(ScreenUtil.resToPixel(context, R.dimen.medium))
                    .arrowHeight(0)
                    .arrowWidth(0)
                    .toolTipsWidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .color(ContextCompat.getColor(context!!, R.color.black))
                    .corner(ScreenUtil.resToPixel(context, R.dimen.large))
                    .show()
        }
    }

}
