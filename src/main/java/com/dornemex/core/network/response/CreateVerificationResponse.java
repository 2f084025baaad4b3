package com.dornemex.core.network.response;

/**
 * A phone verification just created: its id and how many more SMS may be sent for it.
 */
public class CreateVerificationResponse {

    private int id;
    /**
     * Both fields are set only by parsing; no constructor or setter exists.
     */
    private int smsCountRemaining;

    public int getId() {
        return id;
    }

    public int getSmsCountRemaining() {
        return smsCountRemaining;
    }
}
