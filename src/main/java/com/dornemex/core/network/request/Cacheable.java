package com.dornemex.core.network.request;

/**
 * a general interface contract all request that is expected to be cached
 */
public interface Cacheable {

    /**
     * Restated so that cached requests define a value-based identity for use as cache keys.
     */
    @Override
    String toString();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
