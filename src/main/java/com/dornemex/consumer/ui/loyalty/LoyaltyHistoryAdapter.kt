/*
 * Binds loyalty history entries into rows showing the description, the date with its year, and a
 * signed point amount. The adapter creates one holder type and casts each holder back to it when
 * binding, so bind and bindItem share the same row logic.
 */
package com.dornemex.consumer.ui.loyalty

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.loyalty.LoyaltyHistory

class LoyaltyHistoryAdapter: BaseRecyclerViewAdapter<LoyaltyHistory>() {

    /**
     * The cast is sound because onCreateViewHolder only ever returns LoyaltyHistoryViewHolder.
     */
    override fun onBind(holder: BaseRecyclerViewHolder<*>, position: Int) {
        (holder as LoyaltyHistoryViewHolder).bindItem(getItem(position))
    }

    /**
     * The second parameter is named position, but the same holder type is built whatever its
     * value.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): BaseRecyclerViewHolder<*> = LoyaltyHistoryViewHolder(viewGroup)

    private class LoyaltyHistoryViewHolder(parent: ViewGroup): BaseRecyclerViewHolder<LoyaltyHistory>(R.layout.view_loyalty_history, parent) {

        private val name by bindView<TextView>(R.id.history_name)
        private val date by bindView<TextView>(R.id.history_date)
        private val beePoints by bindView<TextView>(R.id.history_bee_points)

        override fun bind(`object`: LoyaltyHistory) {
            bindItem(`object`)
        }

        fun bindItem(data: LoyaltyHistory) {
            // Stops before touching any view when there is no context, since the point strings
            // below need one.
            if (context == null) return
            name.text = data.description
            date.text = DateUtils.getDateWithYear(data.date)
            // An "earn" entry shows a positive amount and is not selected, while a "burn" entry
            // shows a negative amount and is selected, so the layout can style it by its selected
            // state. Any other type skips this step.
            when(data.type) {
                "earn" -> beePoints.apply {
                    isSelected = false
                    text = context!!.getString(R.string.positive_number, Utils.formatCoins(data.coins))
                }
                "burn" -> beePoints.apply {
                    isSelected = true
                    text = context!!.getString(R.string.negative_number, Utils.formatCoins(data.coins))
                }
            }
        }
    }
}
