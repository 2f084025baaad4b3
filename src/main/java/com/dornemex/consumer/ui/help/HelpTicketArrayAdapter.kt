/*
 * Spinner adapter for ticket field options. The closed spinner uses item_ticket_option, showing
 * the title as the input hint and the option's rawName as the text. The open list uses
 * item_ticket_option_dropdown with only rawName. Both methods reuse convertView and keep a view
 * holder in its tag, so findViewById runs once per inflated row.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.dornemex.consumer.R
import com.dornemex.core.data.model.zendesk.TicketFieldOption

class HelpTicketArrayAdapter (context: Context, val title: String, options: MutableList<TicketFieldOption>)
    : ArrayAdapter<TicketFieldOption>(context, android.R.layout.simple_spinner_item, options) {

    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_ticket_option, parent, false)
            view.tag = HelpTicketViewHolder(view)
        }
        val option = getItem(position)
        // The cast relies on convertView having been inflated by this same method, because
        // getDropDownView stores a different holder type in the tag.
        val viewHolder = view!!.tag as HelpTicketViewHolder
        // The hint is set again on every bind, since reused rows keep whatever was set on them
        // before.
        viewHolder.textLayout.hint = title
        viewHolder.title.text = option.rawName

        return view!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_ticket_option_dropdown, parent, false)
            view.tag = HelpTicketDropDownViewHolder(view)
        }
        val option = getItem(position)
        val viewHolder = view!!.tag as HelpTicketDropDownViewHolder
        viewHolder.title.text = option.rawName

        return view!!
    }
}
