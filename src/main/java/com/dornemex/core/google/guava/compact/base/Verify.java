/*
 * Static checks that throw the unchecked VerifyException when a boolean condition is false. The
 * message comes from Preconditions.format, applied to a template string and the given arguments.
 * The fixed-arity overloads box primitive arguments only inside the failing branch, so a passing
 * check builds no objects. verifyNotNull reuses the varargs check with the condition t != null and
 * hands the reference back for inline use.
 */
package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

public final class Verify {

    /**
     * Throws a VerifyException with no message when b is false; otherwise returns and does
     * nothing.
     */
    public static void verify(boolean b) {
        if (!b) {
            throw new VerifyException();
        }
    }

    /**
     * The Java compiler builds the args array at each call site, even when b is true. The
     * fixed-arity overloads below let common calls avoid that allocation.
     */
    public static void verify(boolean b, @Nullable String str, @Nullable Object... args) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, args));
        }
    }

    /**
     * p1 is boxed with Character.valueOf only after the check fails, so a passing call does no
     * boxing. The int, long and Object single-argument forms below follow the same pattern.
     */
    public static void verify(boolean b, @Nullable String str, char p1) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Character.valueOf(p1)));
        }
    }

    public static void verify(boolean b, @Nullable String str, int p1) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Integer.valueOf(p1)));
        }
    }

    public static void verify(boolean b, @Nullable String str, long p1) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Long.valueOf(p1)));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1));
        }
    }

    /**
     * The overloads from here through the Object, Object form cover all sixteen pairings of char,
     * int, long and Object for p1 and p2. Each one boxes its primitives only on failure.
     */
    public static void verify(boolean b, @Nullable String str, char p1, char p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Character.valueOf(p1), Character.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, int p1, char p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Integer.valueOf(p1), Character.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, long p1, char p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Long.valueOf(p1), Character.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, char p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, Character.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, char p1, int p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Character.valueOf(p1), Integer.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, int p1, int p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Integer.valueOf(p1), Integer.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, long p1, int p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Long.valueOf(p1), Integer.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, int p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, Integer.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, char p1, long p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Character.valueOf(p1), Long.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, int p1, long p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Integer.valueOf(p1), Long.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, long p1, long p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Long.valueOf(p1), Long.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, long p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, Long.valueOf(p2)));
        }
    }

    public static void verify(boolean b, @Nullable String str, char p1, @Nullable Object p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Character.valueOf(p1), p2));
        }
    }

    public static void verify(boolean b, @Nullable String str, int p1, @Nullable Object p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Integer.valueOf(p1), p2));
        }
    }

    public static void verify(boolean b, @Nullable String str, long p1, @Nullable Object p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, Long.valueOf(p1), p2));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, @Nullable Object p2) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, p2));
        }
    }

    /**
     * The three- and four-argument forms take only Object, so primitive arguments are autoboxed at
     * the call site even when the check passes.
     */
    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, @Nullable Object p2, @Nullable Object p3) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, p2, p3));
        }
    }

    public static void verify(boolean b, @Nullable String str, @Nullable Object p1, @Nullable Object p2, @Nullable Object p3, @Nullable Object p4) {
        if (!b) {
            throw new VerifyException(Preconditions.format(str, p1, p2, p3, p4));
        }
    }

    @CanIgnoreReturnValue
    public static <T> T verifyNotNull(@Nullable T t) {
        // Supplies a fixed message and routes to the varargs form with an empty argument array.
        return verifyNotNull(t, "expected a non-null reference");
    }

    @CanIgnoreReturnValue
    public static <T> T verifyNotNull(@Nullable T t, @Nullable String str, @Nullable Object... args) {
        verify(t != null, str, args);
        return t;
    }

    /**
     * All members are static, and the private constructor keeps the class from being instantiated.
     */
    private Verify() {
    }
}
