/*
 * Wraps a reference that may be absent. The static factories choose the implementation: of rejects
 * null, fromNullable maps null to absent, and absent returns the one shared Absent cast to the
 * requested type. Absent answers each operation as the empty case. Its or overloads refuse a null
 * default, so that case goes through orNull.
 */
package com.dornemex.core.google.guava.compact.base;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;

import unnamed.Present;

/**
 * An immutable object that may hold a non-null reference, as in Guava's Optional. A held value is
 * a {@link Present}; no value is the single {@link Absent} instance.
 */
public abstract class Optional<T> implements Serializable {
    private static final long serialVersionUID = 0;

    public static <T> Optional<T> absent() {
        // One instance serves every type argument because it never holds a value of T.
        return Absent.withType();
    }

    public static <T> Optional<T> of(T reference) {
        return new Present<T>(Preconditions.checkNotNull(reference));
    }

    public static <T> Optional<T> fromNullable(@Nullable T nullableReference) {
        return (nullableReference == null) ? Optional.<T>absent() : new Present<T>(nullableReference);
    }

    protected Optional() {
    }

    public abstract boolean isPresent();

    /**
     * Throws IllegalStateException when no value is held.
     */
    public abstract T get();

    public abstract T or(T defaultValue);

    public abstract Optional<T> or(Optional<? extends T> secondChoice);

    public abstract T or(Supplier<? extends T> supplier);

    @Nullable
    public abstract T orNull();

    public abstract Set<T> asSet();

    public abstract <V> Optional<V> transform(Function<? super T, V> function);

    @Override
    public abstract boolean equals(@Nullable Object object);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();

    /**
     * The Optional that holds no value.
     */
    static final class Absent extends Optional<Object> {
        private static final long serialVersionUID = 0;

        static final Absent INSTANCE = new Absent();

        /**
         * This unchecked cast holds because Absent never stores or returns a T.
         */
        @SuppressWarnings("unchecked")
        static <T> Optional<T> withType() {
            return (Optional<T>) INSTANCE;
        }

        private Absent() {
        }

        @Override
        public boolean isPresent() {
            return false;
        }

        @Override
        public Object get() {
            throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        }

        @Override
        public Object or(Object defaultValue) {
            // Returns the default itself. A null default throws, with a message pointing to
            // orNull.
            return Preconditions.checkNotNull(defaultValue, "use Optional.orNull() instead of Optional.or(null)");
        }

        @SuppressWarnings("unchecked")
        @Override
        public Optional<Object> or(Optional<?> secondChoice) {
            // The second choice is returned as it is, whether present or absent.
            return (Optional<Object>) Preconditions.checkNotNull(secondChoice);
        }

        @Override
        public Object or(Supplier<?> supplier) {
            // Calls the supplier on every call, and throws if it returns null.
            return Preconditions.checkNotNull(supplier.get(), "use Optional.orNull() instead of a Supplier that returns null");
        }

        @Nullable
        @Override
        public Object orNull() {
            return null;
        }

        @Override
        public Set<Object> asSet() {
            return Collections.emptySet();
        }

        @Override
        public <V> Optional<V> transform(Function<? super Object, V> function) {
            // The function is never applied, but a null function still throws.
            Preconditions.checkNotNull(function);
            return Optional.absent();
        }

        @Override
        public boolean equals(@Nullable Object object) {
            // Identity is enough because the private constructor and readResolve keep INSTANCE as
            // the only Absent.
            return object == this;
        }

        @Override
        public int hashCode() {
            // A fixed constant, which stays consistent with equals because every Absent reference
            // is the same object.
            return 0x79a31aac;
        }

        @Override
        public String toString() {
            return "Optional.absent()";
        }

        /**
         * Deserialization hands back the shared instance instead of a new copy, which keeps the
         * identity check in equals working.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }
}
