/*
 * Fills one envelope page's views from an EnvelopeData. It loads the sumoji, lid, envelope body
 * and card images through ImageHandlerV2, then sets three texts from string resources.
 * EnvelopeAdapter.instantiateItem creates one holder per inflated page and calls bind on it once.
 * The message and sign-off resources are found by name at runtime, using keys carried on the
 * gifting asset, with a fixed fallback when a key has no match.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.core.image.ImageHandlerV2

class EnvelopViewHolder(val view: View) {

    /**
     * All seven views are looked up at construction, so the view must contain every id; a missing
     * one fails Kotlin's null check on these non-null fields and construction throws.
     */
    private val cardImageView: ImageView = view.findViewById(R.id.cardImageView)
    private val lidImageView: ImageView = view.findViewById(R.id.lidImageView)
    private val sumojiImageView: ImageView = view.findViewById(R.id.sumojiImageView)

    private val envelopeImageView: ImageView = view.findViewById(R.id.envelopeImageView)
    private val messageToSenderTextView: TextView = view.findViewById(R.id.messageToSenderTextView)
    private val messageTextView: TextView = view.findViewById(R.id.messageTextView)
    private val signOffTextView: TextView = view.findViewById(R.id.signOffTextView)

    fun bind(data: EnvelopeData) {
        if (data.sumoji == null) {
            // INVISIBLE rather than GONE keeps the sumoji's space in the layout, so the other
            // views do not shift when there is no sumoji.
            sumojiImageView.visibility = View.INVISIBLE
        } else {
            sumojiImageView.visibility = View.VISIBLE
            ImageHandlerV2.getInstance()
                    .with(view.context)
                    .load(data.sumoji.url)
                    .into(sumojiImageView)
        }

        ImageHandlerV2.getInstance()
                .with(view.context)
                .load(data.giftingAsset.lidUrl)
                .into(lidImageView)

        ImageHandlerV2.getInstance()
                .with(view.context)
                .load(data.giftingAsset.bodyUrl)
                .into(envelopeImageView)

        // cardAsset is optional, so a null url can be passed to the loader here.
        ImageHandlerV2.getInstance()
                .with(view.context)
                .load(data.cardAsset?.url)
                .into(cardImageView)

        // Argument order must match the resource's placeholders: amount first, then
        // receiverFirstName.
        messageToSenderTextView.text = view.context.getString(R.string.sumo_gifting_sender_message,
                data.amount, data.receiverFirstName)

        // Resolve the asset's string keys by name, falling back to the default CNY texts
        messageTextView.text = view.context.getString(data.giftingAsset.messageKey.let {
            // Inside this block `data` is the looked-up resource id, not the bound EnvelopeData;
            // getIdentifier returns 0 when no string has that name, e.g. an unknown key gives 0
            // and the default message is used.
            val data = view.context.resources.getIdentifier(it, "string", view.context.packageName)
            if (data == 0) R.string.sumo_gifting_cny_envelope_message else data
        }, data.receiverFirstName)

        // Same lookup for the sign-off, formatted with the sender's first name instead of the
        // receiver's.
        signOffTextView.text = view.context.getString(data.giftingAsset.signOffKey.let {
            val data = view.context.resources.getIdentifier(it, "string", view.context.packageName)
            if (data == 0) R.string.sumo_gifting_cny_envelope_sign_off else data
        }, data.senderFirstName)
    }
}
