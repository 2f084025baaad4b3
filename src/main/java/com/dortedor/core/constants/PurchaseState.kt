/*
 * String values for each lifecycle stage of a purchase, from creation through payment, fulfilment
 * and completion, plus the cancelled and refunded outcomes.
 */
package com.dortedor.core.constants

object PurchaseState {
    const val CRTEATED = "created"
    const val PROCESSING = "processing"
    const val PAID = "paid"
    const val PAYMENT_FAILED = "payment_failed"
    const val READY_TO_COLLECT = "ready_to_collect"
    const val DELIVERING = "delivering"
    const val COMPLETED = "completed"
    const val CANCELLED = "cancelled"
    const val REFUNDED = "refunded"
}
