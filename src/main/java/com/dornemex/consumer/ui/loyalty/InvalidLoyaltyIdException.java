/*
 * Unchecked exception whose message always reports a null loyalty id.
 */
package com.dornemex.consumer.ui.loyalty;

public class InvalidLoyaltyIdException extends RuntimeException {
    public InvalidLoyaltyIdException() {
        super("Loyalty Id is Null");
    }
}
