/*
 * Shows a search section header with an optional action label whose text and color depend on the
 * header type. bind stores the item's type, and the click handler reads that field when tapped, so
 * the listener receives the type of the most recently bound item. TYPE_CLEAR shows a grey clear
 * label, TYPE_SHOW_ALL_RESULTS shows a see-all-results label in the call-to-action color, and any
 * other value hides the label.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntDef
import butterknife.BindColor
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import kotlin.jvm.JvmField

class GroceriesSearchSectionHeaderViewHolder(parent: ViewGroup,
                                             onHeaderClearListener: OnHeaderClearListener)
    : BaseRecyclerViewHolder<GroceriesSearchAdapter.HeaderItem>(R.layout.item_groceries_search_section_header, parent) {

    /**
     * Source-retained IntDef lets lint check that annotated ints are one of the three constants.
     * It has no effect at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_NONE, TYPE_CLEAR, TYPE_SHOW_ALL_RESULTS)
    annotation class GroceriesSearchHeaderType

    private val header : TextView by bindView(R.id.textview_header)

    private val clearOrAllResults : TextView by bindView(R.id.textview_clear_all_results)

    /**
     * These color ints are used only as action label colors in bind.
     */
    @BindColor(R.color.call_to_action)
    @JvmField var ctaColor = 0

    @BindColor(R.color.grey_dark)
    @JvmField var greyDark = 0

    /**
     * Starts at 0, which is none of the constants, so the action stays hidden until a bind sets
     * the type.
     */
    @GroceriesSearchHeaderType
    private var groceriesSearchHeaderType : Int = 0
    private val clear : String by bindString(R.string.search_store_clear)
    private val allResults : String by bindString(R.string.search_see_all_results)
    private val listener : OnHeaderClearListener

    init {
        listener = onHeaderClearListener
        clearOrAllResults.setOnClickListener { listener.onClearOrAllResultsClick(groceriesSearchHeaderType) }
    }

    override fun bind(headerItem: GroceriesSearchAdapter.HeaderItem) {
        header.text = headerItem.headerText
        groceriesSearchHeaderType = headerItem.groceriesSearchHeaderType
        // TYPE_NONE (-1), the initial 0 and any unknown value all fall into else, and the label is
        // hidden.
        when (groceriesSearchHeaderType) {
            TYPE_CLEAR -> {
                clearOrAllResults.visibility = View.VISIBLE
                clearOrAllResults.text = clear
                clearOrAllResults.setTextColor(greyDark)
            }
            TYPE_SHOW_ALL_RESULTS -> {
                clearOrAllResults.visibility = View.VISIBLE
                clearOrAllResults.text = allResults
                clearOrAllResults.setTextColor(ctaColor)
            }
            else -> clearOrAllResults.visibility = View.GONE
        }
    }

    interface OnHeaderClearListener {
        /**
         * The default body is empty, so implementers may ignore clicks.
         */
        fun onClearOrAllResultsClick(groceriesSearchHeaderType : Int) {}
    }

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_CLEAR = 1
        const val TYPE_SHOW_ALL_RESULTS = 2
    }
}
