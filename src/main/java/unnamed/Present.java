/*
 * An Optional that always holds a value: every accessor returns the stored reference, each or
 * variant checks its fallback is not null and then ignores it, and transform wraps the function's
 * result in a new Present. Equality and hashing go through the held reference.
 */
package unnamed;

import com.dornemex.core.google.guava.compact.base.Function;
import com.dornemex.core.google.guava.compact.base.Optional;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.google.guava.compact.base.Supplier;

import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;

public final class Present<T> extends Optional<T> {
  private static final long serialVersionUID = 0;

  private final T reference;

  public Present(T reference) {
    this.reference = reference;
  }

  @Override
  public boolean isPresent() {
    return true;
  }

  @Override
  public T get() {
    return reference;
  }

  @Override
  public T or(T defaultValue) {
    // The default only gets checked for null; the held value is always returned.
    Preconditions.checkNotNull(defaultValue, "use Optional.orNull() instead of Optional.or(null)");
    return reference;
  }

  @Override
  public Optional<T> or(Optional<? extends T> secondChoice) {
    Preconditions.checkNotNull(secondChoice);
    return this;
  }

  @Override
  public T or(Supplier<? extends T> supplier) {
    Preconditions.checkNotNull(supplier);
    return reference;
  }

  @Override
  public T orNull() {
    return reference;
  }

  @Override
  public Set<T> asSet() {
    return Collections.singleton(reference);
  }

  @Override
  public <V> Optional<V> transform(Function<? super T, V> function) {
    // A null result from the function fails with this message instead of producing an empty value.
    return new Present<V>(Preconditions.checkNotNull(function.apply(reference),
                "the Function passed to Optional.transform() must not return null."));
  }

  @Override
  public boolean equals(@Nullable Object object) {
    // Equal only to another Present whose reference is equal; any other object, including an
    // absent Optional, is not equal.
    if (object instanceof Present) {
      Present<?> other = (Present<?>) object;
      return reference.equals(other.reference);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 0x598df91c + reference.hashCode();
  }

  @Override
  public String toString() {
    return "Optional.of(" + reference + ")";
  }
}
