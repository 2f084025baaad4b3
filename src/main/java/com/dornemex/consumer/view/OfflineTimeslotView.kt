/*
 * A FrameLayout that inflates the offline timeslot layout and exposes setters for its title,
 * description and separator. References to the child views are found once in init and reused by
 * every setter.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dornemex.consumer.R

class OfflineTimeslotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descriptionView: TextView
    private val separatorView: View

    /**
     * The child references are filled here, so every setter works on them from construction on.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_offline_timeslot, this)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        separatorView = view.findViewById(R.id.separator)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * This overload takes a string resource id; the one above takes text, and null clears the
     * title.
     */
    fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    /**
     * Takes a string resource id, unlike the String overload below.
     */
    fun setDescription(description: Int) {
        descriptionView.setText(description)
    }

    fun setDescription(description: String?) {
        descriptionView.text = description
    }

    fun showSeparator(isShow: Boolean) {
        // GONE removes the separator from layout, so hiding it also gives back its space.
        separatorView.visibility = if (isShow) VISIBLE else GONE
    }
}
