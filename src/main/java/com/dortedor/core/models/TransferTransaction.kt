/*
 * Pairs the sending and receiving users of a transfer on top of BaseTransaction.
 */
package com.dortedor.core.models

import com.dortedor.core.models.responses.QrCodeParticipant
import com.google.gson.annotations.SerializedName

data class TransferTransaction(
    @SerializedName("sender")
    val sender: QrCodeParticipant.User,
    @SerializedName("receiver")
    val receiver: QrCodeParticipant.User,
) : BaseTransaction()
