package com.dornemex.core.google.guava.compact.base;

/**
 * Supplies a value on each call, as in Guava's Supplier.
 */
public interface Supplier<T> {

    /**
     * Absent.or calls it and throws if the result is null.
     */
    T get();
}
