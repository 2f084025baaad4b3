package com.dornemex.core.network.request;

/**
 * Body encoding of a request. FORM is Volley's default form encoding.
 */
public enum ContentType {
    JSON("application/json"),
    FORM("application/x-www-form-urlencoded");

    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    /**
     * The MIME type without a charset parameter.
     */
    public String getType() {
        return type;
    }
}
