/*
 * String values naming two transfer kinds, peer-to-peer and gifting.
 */
package com.dortedor.core.models

object TransferTypes {
    const val TRANSFER_TYPE_P2P = "p2p"
    const val TRANSFER_TYPE_GIFTING = "gifting"
}
