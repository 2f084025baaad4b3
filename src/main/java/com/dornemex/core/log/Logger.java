/*
 * Declares a key/value, plain and exception logging contract.
 */
package com.dornemex.core.log;

public interface Logger {

    void log(String key, String value);

    void log(String value);

    void log(String category, String errorMessage, Exception exception);
}
