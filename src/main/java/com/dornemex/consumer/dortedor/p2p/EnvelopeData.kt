/*
 * One page's values: a required asset plus optional shared values, built by EnvelopeAdapter for
 * EnvelopViewHolder.bind.
 */
package com.dornemex.consumer.dortedor.p2p

import com.dortedor.core.models.responses.CardAsset
import com.dortedor.core.models.responses.GiftingAsset
import com.dortedor.core.models.responses.Sumoji

data class EnvelopeData(
        val giftingAsset: GiftingAsset,
        val cardAsset: CardAsset?,
        val sumoji: Sumoji?,
        val amount: String?,
        val senderFirstName: String?,
        val receiverFirstName: String?
)
