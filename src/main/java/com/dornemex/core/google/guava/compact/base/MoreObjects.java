/*
 * Provides firstNonNull and a builder for toString output. toStringHelper records a class name.
 * Each add call appends name=value to one shared StringBuilder, with ", " before every entry
 * except the first. toString then wraps the entries in braces after the class name.
 */
package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

/**
 * firstNonNull and toStringHelper, as in Guava's MoreObjects.
 */
public final class MoreObjects {

    private MoreObjects() {
    }

    /**
     * Returns the first argument if it is not null, else the second; throws if both are null.
     */
    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    /**
     * Helper whose toString gives "ClassName{name=value, name=value}" with the class' simple name.
     */
    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static ToStringHelper toStringHelper(Class<?> clazz) {
        return new ToStringHelper(clazz.getSimpleName());
    }

    public static ToStringHelper toStringHelper(String className) {
        return new ToStringHelper(className);
    }

    public static final class ToStringHelper {
        private final String className;
        private final StringBuilder values = new StringBuilder();

        private ToStringHelper(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            Preconditions.checkNotNull(name);
            if (values.length() > 0) {
                values.append(", ");
            }
            values.append(name).append('=');
            // Arrays are printed by their contents. Wrapping the value in a one-element Object[]
            // lets deepToString handle primitive and nested arrays alike, and the outer brackets
            // are then cut off. For example, int[]{1, 2} gives "[[1, 2]]", which is trimmed to
            // "[1, 2]".
            if (value != null && value.getClass().isArray()) {
                String arrayString = java.util.Arrays.deepToString(new Object[]{value});
                values.append(arrayString, 1, arrayString.length() - 1);
            } else {
                // A null value appends the text "null".
                values.append(value);
            }
            return this;
        }

        @Override
        public String toString() {
            return className + '{' + values + '}';
        }
    }
}
