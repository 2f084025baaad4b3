/*
 * Binds a plain peer-to-peer transfer: it loads the sumoji image and writes a message with the
 * sender's first name and the amount from cents, formatted in Singapore currency. The adapter
 * reads okButton to attach its done callback.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortedor.core.constants.Countries
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.responses.UnacceptedTransferResponse
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.Utils
import com.dornemex.core.image.ImageHandlerV2

class UnacceptedP2PViewHolder(view: View) : BaseRecyclerViewHolder<UnacceptedTransferResponse>(view) {
    val sumojiImageView: ImageView = view.findViewById(R.id.sumojiImageView)
    val messageTextView: TextView = view.findViewById(R.id.messageTextView)
    val okButton: Button = view.findViewById(R.id.okButton)

    override fun bind(data: UnacceptedTransferResponse?) {
        ImageHandlerV2.getInstance().with(itemView.context)
                .load(data?.meta?.sumoji?.url)
                .into(sumojiImageView)

        // With null data the text is not touched, so a recycled row keeps its previous message.
        // The image load above still runs, with a null URL.
        data?.let {
            messageTextView.text = itemView.context.getString(
                    R.string.sumo_p2p_unaccepted_message,
                    data.sender?.firstName,
                    Utils.formatPrice(Countries.SINGAPORE.currency, MoneyHelper.amountFromCents(data.amountCents)))
        }
    }
}
