/*
 * Tests one scanned string and returns true if the string should be kept.
 */
package com.dornemex.consumer.scanner;

public interface Filter {
    boolean getFilter(String data);
}
