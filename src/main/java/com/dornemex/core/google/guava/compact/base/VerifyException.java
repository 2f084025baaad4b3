/*
 * Unchecked exception that Verify throws when a check fails; its four constructors pass the
 * message and/or cause straight to RuntimeException.
 */
package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

public class VerifyException extends RuntimeException {
    public VerifyException() {
    }

    public VerifyException(@Nullable String message) {
        super(message);
    }

    public VerifyException(@Nullable Throwable cause) {
        super(cause);
    }

    public VerifyException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
