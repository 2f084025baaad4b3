/*
 * Shows trending search keywords as tappable text chips inside a flow layout. When the chip count
 * matches the keyword count, bind only rewrites the chip texts. Otherwise it removes every chip
 * and inflates one per keyword, with shared margins and a click handler that reports the chip's
 * text. The click listener may be null, in which case taps do nothing.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindDimension
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.wefika.flowlayout.FlowLayout

class GroceriesSearchTrendingViewHolder(
        parent: ViewGroup,
        private val keywordClickListener: OnTrendingKeywordClickListener?
) : BaseRecyclerViewHolder<List<String>>(R.layout.item_groceries_search_trending, parent) {

    private val tagFlowLayout by bindView<FlowLayout>(R.id.tagFlowLayout)
    private val paddingMedium by bindDimension(R.dimen.medium)

    override fun bind(keywordList: List<String>) {
        // Returns without touching the views when the holder has no context.
        val context = context ?: return

        tagFlowLayout.visibility = View.VISIBLE
        val tagTextViewCount = tagFlowLayout.childCount
        // Reuse path: with 5 chips and 5 keywords, only the texts change. The existing click
        // handlers stay, and since they read the text at click time they report the new keyword.
        if (tagTextViewCount == keywordList.size) {
            for (i in 0 until tagTextViewCount) {
                tagFlowLayout.getChildAt(i).let {
                    (it as TextView).apply {
                        text = keywordList[i]
                    }
                }
            }
        } else {
            tagFlowLayout.removeAllViews()
            val inflater = LayoutInflater.from(context)
            // One LayoutParams instance is shared by every chip, giving each a top and right
            // margin of paddingMedium and no left or bottom margin.
            val layoutParams = FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, paddingMedium, paddingMedium, 0)
            }
            keywordList.forEach { keyword ->
                val button = inflater.inflate(R.layout.item_groceries_trending_keyword, itemView.parent as ViewGroup?, false) as TextView
                button.layoutParams = layoutParams
                button.text = keyword
                button.setOnClickListener {
                    // The keyword is read from the chip when it is tapped, not captured when the
                    // chip is created.
                    keywordClickListener?.onTrendingKeywordClick(button.text as String)
                }
                tagFlowLayout.addView(button)
            }
        }
    }

    interface OnTrendingKeywordClickListener {
        /**
         * The empty default body lets implementers skip overriding the method.
         */
        fun onTrendingKeywordClick(keywordText: String): Unit {}
    }
}
