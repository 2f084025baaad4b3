/*
 * Lists unaccepted transfers and picks a P2P row or a gifting row from each item's type.
 * getItemViewType and onBind both compare type to "p2p" ignoring case, so the holder created
 * always matches the cast in onBind. onBind binds the data and wires okButton, and both paths end
 * by calling listener.done with the position and the item id. receiverFistName must be set before
 * gifting rows are bound.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.dortedor.core.models.responses.UnacceptedTransferResponse
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class UnacceptedTransferAdapter : BaseRecyclerViewAdapter<UnacceptedTransferResponse>() {
    val VIEW_TYPE_P2P = 0
    val VIEW_TYPE_GIFTING = 1
    /**
     * It is copied into each GiftingItem at bind time, so changing it affects only rows bound
     * afterwards.
     */
    var receiverFistName = ""
    var listener: UnacceptedTransferListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        val holder: BaseRecyclerViewHolder<*>
        if (viewType == VIEW_TYPE_P2P) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_unaccepted_p2p, parent, false)
            holder = UnacceptedP2PViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_unaccepted_gifting, parent, false)
            holder = UnacceptedGiftingViewHolder(view)
        }
        return holder
    }

    override fun onBind(holder: BaseRecyclerViewHolder<Any>, position: Int) {
        val item = getItem(position)
        // Stops any card animation left on a recycled row before it is rebound.
        holder.itemView.clearAnimation()

        // Must agree with getItemViewType: any type other than "p2p" gets a gifting holder and
        // reaches this branch.
        if (!item.type.equals("p2p", true)) {
            holder.bind(GiftingItem(item, receiverFistName))
            (holder as UnacceptedGiftingViewHolder)
                    .okButton.setOnClickListener {
                // On tap the card slides up by half its height over 2000 ms. After a 2-second
                // delay it slides back down by the same amount over 1000 ms. For example, a 400 px
                // card moves by -200 and then by +200, ending where it started.
                Observable.just((holder as UnacceptedGiftingViewHolder).cardView)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnNext { cardView: View ->
                            ViewCompat.animate(cardView)
                                    .yBy(getHalfHeight(cardView).toFloat() * -1)
                                    .setDuration(2000)
                                    .start() }
                        .delay(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe ({ cardView: View ->
                            ViewCompat.animate(cardView)
                                    .yBy(getHalfHeight(cardView).toFloat())
                                    .setDuration(1000)
                                    .start()
                            // done fires as the slide-down starts, not when it ends. position is
                            // the value captured at bind time.
                            listener?.done(position, item.id)
                        }, ErrorAction)
            }
        } else {
            holder.bind(getItem(position))
            (holder as UnacceptedP2PViewHolder).okButton.setOnClickListener {
                listener?.done(position, item.id)
            }
        }
    }

    /**
     * The Int height is multiplied by 0.5, so an odd height gives a half pixel; for example, 301
     * gives 150.5.
     */
    private fun getHalfHeight(view: View): Double = view.height * 0.5

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return if (data.type.equals("p2p", true)) {
            VIEW_TYPE_P2P
        } else {
            VIEW_TYPE_GIFTING
        }
    }
}
