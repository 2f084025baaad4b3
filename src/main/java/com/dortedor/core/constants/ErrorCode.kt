/*
 * Server error code strings, each matched by an exception type in the exceptions package.
 */
package com.dortedor.core.constants

object ErrorCode {
    const val INCORRECT_PIN = "incorrect_pin"
    const val REQUIRED_PIN = "pin_required"
    const val PIN_TRIES_EXCEEDED = "account_locked_due_to_incorrect_pin"
    const val INSUFFICIENT_FUNDS = "user_insufficient_funds"
}
