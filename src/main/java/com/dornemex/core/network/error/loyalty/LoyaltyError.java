/*
 * Holds an error code and a Message with headline and description text, exposed through getters
 * only.
 */
package com.dornemex.core.network.error.loyalty;

public class LoyaltyError {
    private String code;
    private Message message;

    public String getCode() {
        return code;
    }

    public Message getMessage() {
        return message;
    }
}
