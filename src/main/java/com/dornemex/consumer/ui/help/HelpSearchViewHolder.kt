/*
 * Binds one search-result row. The title gets a bold bracketed category prefix when the category
 * name is not blank, and the snippet's emphasis tags become coloured text.
 */
package com.dornemex.consumer.ui.help

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Html
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.SimpleSpanBuilder
import com.dornemex.core.data.model.zendesk.SearchResult

class HelpSearchViewHolder internal constructor(container: ViewGroup) : BaseRecyclerViewHolder<SearchResult>(R.layout.item_help_search, container) {

    private val articleTitle by bindView<TextView>(R.id.articleTitle)
    private val snippet by bindView<TextView>(R.id.snippet)

    @SuppressLint("SetTextI18n")
    override fun bind(data: SearchResult) {
        // Without a context, nothing in the row is bound.
        context?.run {
            val snippetColor = ContextCompat.getColor(this, R.color.shamrock_03)
            val spanBuilder = SimpleSpanBuilder()
            // A blank category adds no prefix, so the title line is the title alone.
            if (data.categoryName.isNotBlank()) {
                spanBuilder.appendWithSpace("[${data.categoryName}]", StyleSpan(Typeface.BOLD))
            }
            spanBuilder.append(data.title)

            articleTitle.text = spanBuilder.build()
            // Each em tag becomes a font tag carrying the resolved shamrock_03 colour int, so "a
            // <em>refund</em>" renders with "refund" coloured. Html.fromHtml then parses the
            // rewritten markup.
            snippet.text = Html.fromHtml(data.snippet.replace("<em>", "<font color=$snippetColor>")
                    .replace("</em>", "</font>"))
        }
    }
}
