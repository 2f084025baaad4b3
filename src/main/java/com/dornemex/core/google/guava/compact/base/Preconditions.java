/*
 * Throws IllegalArgumentException or NullPointerException when a check fails. checkNotNull returns
 * its argument, so it can be used inline in assignments. The message overloads turn the message
 * into text with String.valueOf only when a check fails. format fills %s templates.
 */
package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

/**
 * Argument and null checks, as in Guava's Preconditions. Messages are built only when a check
 * fails.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, @Nullable Object errorMessage) {
        if (!expression) {
            // A null message becomes the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Substitutes each {@code %s} in the template with the next argument. Arguments left over
     * are appended in square brackets, e.g. {@code format("a %s", 1, 2)} gives "a 1 [2]".
     */
    static String format(@Nullable String template, @Nullable Object... args) {
        // A null template becomes the text "null", so the indexOf and append calls below cannot
        // fail on it.
        template = String.valueOf(template);
        if (args == null) {
            // A null argument array is treated as a single argument that names it, so the null
            // still shows in the output.
            args = new Object[]{"(Object[])null"};
        }

        // Starts with room for about 16 characters per argument, and the builder grows if more is
        // needed.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Fills placeholders from left to right until either the arguments or the placeholders run
        // out. For example, "%s-%s" with the single argument 1 gives "1-%s", with the unused
        // placeholder kept as it is.
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
}
