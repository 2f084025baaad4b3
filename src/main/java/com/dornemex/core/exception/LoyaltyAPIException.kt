package com.dornemex.core.exception

import com.dornemex.core.network.error.loyalty.LoyaltyError

/**
 * Thrown when a loyalty response comes back with an error in its body; the message is the
 * error's code.
 */
class LoyaltyAPIException(val loyaltyError: LoyaltyError) : RuntimeException(loyaltyError.code)
