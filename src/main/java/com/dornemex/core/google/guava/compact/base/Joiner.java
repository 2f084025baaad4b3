/*
 * Builds a string from parts, with the separator between each neighbouring pair. on creates the
 * plain joiner. skipNulls returns an anonymous subclass that overrides join(Iterable) to drop
 * nulls before any separator is written. The array and varargs overloads are final and call
 * join(Iterable), so they skip nulls too when called on that subclass.
 */
package com.dornemex.core.google.guava.compact.base;

import java.util.Arrays;
import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * Joins pieces of text with a separator, as in Guava's Joiner. Without skipNulls a null part
 * throws a NullPointerException.
 */
public class Joiner {

    private final String separator;

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    private Joiner(String separator) {
        // A null separator fails here, so every Joiner instance has a non-null separator.
        this.separator = Preconditions.checkNotNull(separator);
    }

    /**
     * Returns a joiner that leaves out null parts.
     */
    public Joiner skipNulls() {
        return new Joiner(separator) {
            @Override
            public String join(Iterable<?> parts) {
                StringBuilder builder = new StringBuilder();
                Iterator<?> iterator = parts.iterator();
                // The first loop appends the first non-null part without a separator. The second
                // loop puts the separator before each later non-null part. For example, [null,
                // "a", null, "b"] joined with "," gives "a,b".
                while (iterator.hasNext()) {
                    Object part = iterator.next();
                    if (part != null) {
                        builder.append(toString(part));
                        break;
                    }
                }
                while (iterator.hasNext()) {
                    Object part = iterator.next();
                    if (part != null) {
                        builder.append(separator);
                        builder.append(toString(part));
                    }
                }
                return builder.toString();
            }
        };
    }

    public String join(Iterable<?> parts) {
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = parts.iterator();
        // With no parts the result is the empty string.
        if (iterator.hasNext()) {
            builder.append(toString(iterator.next()));
            while (iterator.hasNext()) {
                builder.append(separator);
                builder.append(toString(iterator.next()));
            }
        }
        return builder.toString();
    }

    public final String join(Object[] parts) {
        return join(Arrays.asList(parts));
    }

    public final String join(@Nullable Object first, @Nullable Object second, Object... rest) {
        // Places the two fixed arguments ahead of rest. For example, join("a", "b", "c") builds
        // [a, b, c] before joining.
        Object[] parts = new Object[rest.length + 2];
        parts[0] = first;
        parts[1] = second;
        System.arraycopy(rest, 0, parts, 2, rest.length);
        return join(parts);
    }

    CharSequence toString(Object part) {
        Preconditions.checkNotNull(part);
        // CharSequences are appended as they are, and any other object through its toString.
        return (part instanceof CharSequence) ? (CharSequence) part : part.toString();
    }
}
