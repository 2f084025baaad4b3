package com.dornemex.core.network.response;

/**
 * Error body of a failed phone verification, with the attempts left.
 */
public class VerificationErrorResponse {

    private String description;
    /**
     * Both counts read as 0 when absent, so a missing count looks the same as none left.
     */
    private int tokenSmsAttemptsRemaining;
    private int verifyAttemptsRemaining;

    public String getDescription() {
        return description;
    }

    public int getTokenSmsAttemptsRemaining() {
        return tokenSmsAttemptsRemaining;
    }

    public int getVerifyAttemptsRemaining() {
        return verifyAttemptsRemaining;
    }
}
