package com.dornemex.core.data.model;

import java.io.Serializable;

/**
 * Generic answer of the main API for calls that return no data of their own, and base of the
 * answers that do. JSON: {"ok": true, "status": {"code": "200", "message": "..."}}.
 */
public class Response implements Serializable {

    /**
     * A missing ok key parses as false, so a body without it reads as a failure.
     */
    private boolean ok;
    private Status status;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Status code (as text, e.g. "200" or "422") and a message that can be shown to the user.
     */
    public static class Status implements Serializable {
        /**
         * The code is text, not a number: compare it with "422", not 422.
         */
        private String code;
        private String message;

        public Status(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
