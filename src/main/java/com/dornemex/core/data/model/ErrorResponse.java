package com.dornemex.core.data.model;

/**
 * Error body of the main API: {"error": "User not logged in"}.
 */
public class ErrorResponse {

    private String error;

    /**
     * Builds the same shape as a parsed error body.
     */
    public ErrorResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
