/*
 * Caches the TextInputLayout and title TextView of the closed spinner row, so the adapter can set
 * the hint and option name without repeated lookups.
 */
package com.dornemex.consumer.ui.help

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.dornemex.consumer.R

class HelpTicketViewHolder (val view: View) {
    val textLayout: TextInputLayout
    val title: TextView

    init {
        textLayout = view.findViewById(R.id.textLayout)
        title = view.findViewById(R.id.title)
    }
}
