/*
 * Holds the title TextView of one dropdown option row, found once when the row is inflated.
 */
package com.dornemex.consumer.ui.help

import android.view.View
import android.widget.TextView
import com.dornemex.consumer.R

class HelpTicketDropDownViewHolder (val view: View) {
    val title: TextView

    init {
        title = view.findViewById(R.id.title)
    }
}
