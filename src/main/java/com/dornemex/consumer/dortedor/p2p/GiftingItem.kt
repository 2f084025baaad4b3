/*
 * Pairs an unaccepted transfer response with the receiver's first name.
 */
package com.dornemex.consumer.dortedor.p2p

import com.dortedor.core.models.responses.UnacceptedTransferResponse

data class GiftingItem(val response: UnacceptedTransferResponse, val receiverFistName: String)
