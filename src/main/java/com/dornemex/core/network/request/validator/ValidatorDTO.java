package com.dornemex.core.network.request.validator;

/**
 * Result of a request check; the message tells why an invalid request failed.
 */
public class ValidatorDTO {

    private final boolean valid;
    private final String message;

    /**
     * This form leaves the message null, whether the result is valid or not.
     */
    public ValidatorDTO(boolean valid) {
        this(valid, null);
    }

    public ValidatorDTO(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
