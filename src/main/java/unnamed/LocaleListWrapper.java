/*
 * Abstraction over an ordered list of locales, restricted to its library group. The annotations
 * keep size at zero or above and let indexOf return -1. forLanguageTags may return null, and
 * getWrapped exposes the underlying object.
 */
package unnamed;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public interface LocaleListWrapper {
    @IntRange(
            from = 0L
    )
    int size();

    boolean isEmpty();

    Locale getLocale(int index);

    @IntRange(
            from = -1L
    )
    int indexOf(Locale locale);

    @Override
    boolean equals(Object other);

    @Override
    int hashCode();

    String toLanguageTags();

    @Override
    String toString();

    @Nullable
    Locale forLanguageTags(String[] languageTags);

    Object getWrapped();

    void setLocales(@NonNull Locale... locales);
}
