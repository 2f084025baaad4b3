/*
 * Raised when the user's balance cannot cover a payment.
 */
package com.dortedor.core.exceptions

class InsufficientFundsException(message: String) : Exception(message)
