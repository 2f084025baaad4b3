/*
 * Shows the banner layout's text with the word BEEHIVE drawn in a bold typeface loaded from the
 * app's assets. The init block inflates the layout into this frame, reads the text already set on
 * its banner text view and replaces it with what buildStyledText returns.
 */
package com.dornemex.consumer.ui.hbmembership

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.util.SimpleSpanBuilder

class MemberShipBannerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?= null,
    defStyleAttr: Int=0) : FrameLayout(context , attrs, defStyleAttr) {

    private val highlightText = "BEEHIVE"
    private val boldFontAssetPath = "fonts/ProximaNova-Bold.otf"

    init{
        val view = LayoutInflater.from(context).inflate(R.layout.view_member_ship_banner, this)

        val textView = view.findViewById<TextView>(R.id.banner_text)

        textView.text = buildStyledText(view.findViewById<TextView>(R.id.banner_text).text)
    }

    private fun buildStyledText(sourceText: CharSequence): SpannableStringBuilder {

        val boldFont = Typeface.createFromAsset(context.assets, boldFontAssetPath)
        // Example: for "Join BEEHIVE now" the start index is 5 and the end index 12. Since 12 is
        // below the length 16, the range 5 to 12 and the bold typeface go to appendWithCustomFont.
        val boldTextStartIndex = sourceText.indexOf(highlightText)
        val boldTextEndIndex = boldTextStartIndex + highlightText.length

        if (boldTextStartIndex < 0 || boldTextEndIndex >= sourceText.length) {
            //highlight text not found in a usable position, keep the source text plain
            return SimpleSpanBuilder().build().append(sourceText)
        }

        return SimpleSpanBuilder()
                .appendWithCustomFont(sourceText.toString(), boldTextStartIndex, boldTextEndIndex, boldFont).build()
    }

}
