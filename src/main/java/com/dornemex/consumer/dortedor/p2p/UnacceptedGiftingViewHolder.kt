/*
 * Binds one gifting item as an envelope-style card: it loads the sumoji, envelope lid, envelope
 * body and card images, then fills in the sender message, the body message and the sign-off. The
 * adapter creates it and calls bind with a GiftingItem that wraps the response and the receiver's
 * first name. The adapter then uses cardView and okButton to run the open animation.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortedor.core.constants.Countries
import com.dortedor.core.helpers.MoneyHelper
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.Utils
import com.dornemex.core.image.ImageHandlerV2

/**
 * cardView and okButton are public so that the adapter can animate the card and attach the click
 * handler.
 */
class UnacceptedGiftingViewHolder(view: View) : BaseRecyclerViewHolder<GiftingItem>(view) {
    val cardView: View = view.findViewById(R.id.cardView)
    private val cardImageView: ImageView = view.findViewById(R.id.cardImageView)
    private val lidImageView: ImageView = view.findViewById(R.id.lidImageView)
    private val sumojiImageView: ImageView = view.findViewById(R.id.sumojiImageView)
    private val envelopeImageView: ImageView = view.findViewById(R.id.envelopeImageView)
    private val messageToSenderTextView: TextView = view.findViewById(R.id.messageToSenderTextView)
    private val messageTextView: TextView = view.findViewById(R.id.messageTextView)
    private val signOffTextView: TextView = view.findViewById(R.id.signOffTextView)
    val okButton: Button = view.findViewById(R.id.okButton)

    override fun bind(data: GiftingItem) {
        val response = data.response

        // Without a sumoji the view is made INVISIBLE rather than GONE, so it keeps its layout
        // space. Both branches set visibility, so a recycled holder is always reset.
        val canShowSumoji = response.meta.sumoji != null

        if (!canShowSumoji) {
            sumojiImageView.visibility = View.INVISIBLE
        } else {
            sumojiImageView.visibility = View.VISIBLE
            ImageHandlerV2.getInstance().with(itemView.context)
                    .load(response.meta.sumoji?.url)
                    .into(sumojiImageView)
        }

        ImageHandlerV2.getInstance().with(itemView.context)
                .load(response.meta.envelop?.lidUrl)
                .into(lidImageView)

        ImageHandlerV2.getInstance().with(itemView.context)
                .load(response.meta.envelop?.bodyUrl)
                .into(envelopeImageView)

        ImageHandlerV2.getInstance().with(itemView.context)
                .load(response.meta.card?.url)
                .into(cardImageView)

        // The amount always goes from cents through amountFromCents and is formatted in Singapore
        // currency, whatever the item.
        messageToSenderTextView.text = itemView.context.getString(R.string.sumo_gifting_unaccepted_message,
                Utils.formatPrice(Countries.SINGAPORE.currency, MoneyHelper.amountFromCents(response.amountCents)),
                response.sender?.firstName)

        val defaultMessage = R.string.sumo_gifting_cny_envelope_message
        val defaultSignOff = R.string.sumo_gifting_cny_envelope_sign_off

        // Envelope text may name its own string resources; fall back to the defaults when they are not found
        val resources = itemView.context.resources
        // A null key gives 0, and getIdentifier returns 0 when the key names no string in this
        // package, which the checks below treat as "use the default".
        var customMessage = response.meta.envelop?.messageKey?.let { resources.getIdentifier(it, "string", itemView.context.packageName) } ?: 0
        var customSignOff = response.meta.envelop?.signOffKey?.let { resources.getIdentifier(it, "string", itemView.context.packageName) } ?: 0

        // The two fallbacks are independent, so a message key that resolves can be paired with the
        // default sign-off.
        if (customMessage == 0)
            customMessage = defaultMessage

        if (customSignOff == 0)
            customSignOff = defaultSignOff

        // The message is formatted with the receiver's first name supplied by the adapter. The
        // sign-off uses the sender's first name, which may be null.
        messageTextView.text = itemView.context.getString(customMessage, data.receiverFistName)

        signOffTextView.text = itemView.context.getString(customSignOff, response.sender?.firstName)
    }
}
