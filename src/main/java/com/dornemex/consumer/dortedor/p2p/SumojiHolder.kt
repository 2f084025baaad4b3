/*
 * Binds one SumojiData to a list item: ImageHandlerV2 loads the sumoji's url into the image view,
 * and the check overlay is shown only when isChecked is true.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.View
import android.widget.ImageView

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.image.ImageHandlerV2

class SumojiHolder(view: View) : BaseRecyclerViewHolder<SumojiData>(view){

    private val sumojiImageView: ImageView = view.findViewById(R.id.sumojiImageView)
    private val checkView: View = view.findViewById(R.id.checkView)

    override fun bind(data: SumojiData) {

        ImageHandlerV2.getInstance()
                .with(context)
                .load(data.sumoji.url)
                .into(sumojiImageView)

        // INVISIBLE rather than GONE keeps the overlay's space, so the item's layout does not
        // shift when the selection changes.
        checkView.visibility = if (data.isChecked) View.VISIBLE else View.INVISIBLE
    }
}
