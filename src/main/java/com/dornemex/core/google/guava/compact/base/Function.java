package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

/**
 * Computes an output value from an input value, as in Guava's Function.
 */
public interface Function<F, T> {

    /**
     * Both the input and the result may be null.
     */
    @Nullable
    T apply(@Nullable F input);
}
