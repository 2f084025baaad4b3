/*
 * The adapter calls this when a row's OK action finishes, passing the row position and the item
 * id.
 */
package com.dornemex.consumer.dortedor.p2p

interface UnacceptedTransferListener {
    fun done(position: Int, id: String)
}
