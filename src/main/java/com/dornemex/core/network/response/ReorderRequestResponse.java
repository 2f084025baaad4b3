package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Response;

/**
 * Result of putting the items of a past order back into the cart.
 */
public class ReorderRequestResponse {

    /**
     * A body without "ok" reads as false.
     */
    private boolean ok;
    private String message;
    private Response.Status status;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public Response.Status getStatus() {
        return status;
    }
}
