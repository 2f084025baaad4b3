package com.dortedor.core.models

import com.dortedor.core.models.responses.QrCodeParticipant
import com.google.gson.annotations.SerializedName

/**
 * data object for a transaction sent by a user to a merchant
 */
data class SPGTransactions(
  @SerializedName("sender")
  val sender: QrCodeParticipant.User,
  @SerializedName("receiver", alternate = ["merchant"])
  val receiver: QrCodeParticipant.Merchant,
) : BaseTransaction()
