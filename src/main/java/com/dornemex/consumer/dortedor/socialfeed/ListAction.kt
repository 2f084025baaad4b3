/*
 * Declares a single no-argument callback, onPurchased, for implementing classes.
 */
package com.dornemex.consumer.dortedor.socialfeed

interface ListAction {
    fun onPurchased()
}
