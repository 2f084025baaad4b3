/*
 * Binds one Service into an icon tile: title text and small icon come from ResourceUtils by
 * service type, and the tile is marked when that type equals Session's currentServiceType. That
 * check is made on each bind, so tiles show the session's current choice only after they are bound
 * again.
 */
package com.dornemex.consumer.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dornemex.consumer.R
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.core.network.response.Service

class ServiceSelectionViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Service>(
    R.layout.view_service_selection_icon, parent
) {
    private val iconView: ImageView =
        itemView.findViewById(R.id.service_icon)
    private val titleView: TextView =
        itemView.findViewById(R.id.service_title)
    private val indicatorView: View =
        itemView.findViewById(R.id.view_indicate)

    public override fun bind(service: Service) {
        val serviceType = service.serviceType
        titleView.text = ResourceUtils.getVerticalString(context, serviceType)
        // The selected service gets black text and the others grey_dark.
        val color = if (serviceType == Session.getInstance().currentServiceType) {
            R.color.black
        } else {
            R.color.grey_dark
        }
        // context!! throws if the holder has no context at bind time.
        titleView.setTextColor(ContextCompat.getColor(context!!, color))
        iconView.setImageResource(ResourceUtils.getVerticalSmallIconResId(serviceType))
        // The same check as for the text colour sets the selected state of the indicator view, so
        // its drawable can show the current service.
        indicatorView.isSelected = serviceType == Session.getInstance().currentServiceType
    }

}
