/*
 * Collects plain text together with pending span entries, and build() creates a
 * SpannableStringBuilder and applies each entry in insertion order. TextSpanEntry records where
 * its chunk starts at append time, so its styles cover exactly that chunk. RangeSpanEntry takes
 * caller-given offsets into the whole built text. CustomFontSpan applies a Typeface and fakes bold
 * or italic that the typeface lacks.
 */
package com.dornemex.consumer.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.TypefaceSpan

class SimpleSpanBuilder {
    private val spans = ArrayList<SpanEntry>()
    private val textBuilder = StringBuilder()

    fun append(text: String, vararg styles: CharacterStyle): SimpleSpanBuilder {
        if (styles.isNotEmpty()) {
            // The start is the length before appending; after "Hi " (3 chars), appending "there"
            // styles 3 to 8.
            spans += TextSpanEntry(text, textBuilder.length, *styles)
        }
        textBuilder.append(text)
        return this
    }

    fun append(text: String, startIndex: Int, endIndex: Int, vararg styles: CharacterStyle): SimpleSpanBuilder {
        // These offsets are absolute in the final text, not relative to text; a negative start
        // drops the styles, and an end past the text length makes build throw.
        if (startIndex >= 0 && styles.isNotEmpty()) {
            spans += RangeSpanEntry(startIndex, endIndex, *styles)
        }
        textBuilder.append(text)
        return this
    }

    /**
     * The trailing space falls inside the styled range.
     */
    fun appendWithSpace(text: String, vararg styles: CharacterStyle): SimpleSpanBuilder
            = append("$text ", *styles)

    fun appendWithLineBreak(text: String, vararg styles: CharacterStyle): SimpleSpanBuilder
            = append("$text\n", *styles)

    /**
     * Spans are applied at build time, so repeated builds attach the same span objects to each new
     * result.
     */
    fun build(): SpannableStringBuilder {
        val cs = SpannableStringBuilder(textBuilder.toString())

        for (span in spans) {
            span.apply(cs)
        }
        return cs
    }

    override fun toString(): String {
        return textBuilder.toString()
    }

    fun appendWithCustomFont(text: String, startIndex: Int, endIndex: Int, customType: Typeface ): SimpleSpanBuilder {
        // The family name is empty because the typeface set below replaces it.
        return append(text, startIndex, endIndex, CustomFontSpan("", customType))
    }

    private interface SpanEntry {
        fun apply(cs: SpannableStringBuilder)
    }

    private class TextSpanEntry(private val text: String,
                                private val startIndex: Int,
                                private vararg val style: CharacterStyle) : SpanEntry {

        override fun apply(cs: SpannableStringBuilder) {
            for (span in style) {
                cs.setSpan(span, startIndex, startIndex + text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private class RangeSpanEntry(private val startIndex: Int,
                                private val endIndex: Int,
                                private vararg val style: CharacterStyle) : SpanEntry {

        override fun apply(cs: SpannableStringBuilder) {
            for (span in style) {
                cs.setSpan(span, startIndex, endIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    internal class CustomFontSpan(family: String, newType: Typeface) : TypefaceSpan(family) {

        private val typeface: Typeface = newType

        override fun updateDrawState(textPaint: TextPaint) {
            applyTypeface(textPaint, typeface)
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            applyTypeface(textPaint, typeface)
        }

        private fun applyTypeface(paint: Paint, typeface: Typeface) {
            val oldTypeface = paint.typeface

            // A paint without a typeface counts as normal style.
            val oldStyle = oldTypeface?.style ?: 0
            // These are the style bits the old paint had that the new typeface lacks; old BOLD
            // with a NORMAL typeface gives fake = BOLD, so bold is simulated.
            val fake = oldStyle and typeface.style.inv()

            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fake and Typeface.ITALIC != 0) {
                // A negative skew slants glyphs right to imitate italic.
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }
}
