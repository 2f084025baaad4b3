/*
 * Describes a transfer to a Receiver with an amount, a currency, Meta and an optional pin, and
 * turns it into a nested parameter map. toParams() builds one map each for receiver and metadata,
 * keeping their null values as entries, and writes amountCents as a decimal string.
 */
package com.dortedor.core.models.requests

import com.google.gson.annotations.SerializedName

data class TransferRequest(
    @SerializedName("type") val type: String = "p2p",
    @SerializedName("receiver") val receiver: Receiver,
    @SerializedName("amount_cents") val amountCents: Long,
    @SerializedName("currency") val currency: String,
    @SerializedName("metadata") val meta: Meta,
    @SerializedName("pin") val pin: String? = null
) {
    fun toParams(): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        val receiverMap = hashMapOf<String, Any?>().apply {
            put("email", receiver.email)
            put("phone_number", receiver.phoneNumber)
        }
        val metadataMap = hashMapOf<String, Any?>().apply {
            put("envelope_id", meta.envelopId)
            put("card_id", meta.cardId)
            put("sumoji_id", meta.sumojiId)
        }

        params["type"] = type
        params["amount_cents"] = amountCents.toString()
        params["metadata"] = metadataMap
        params["receiver"] = receiverMap
        params["currency"] = currency
        // Unlike the nested values, pin is left out entirely when it is null.
        pin?.let { params["pin"] = it }

        return params
    }
}
