package org.braledex.util;

/**
 * Stand-in for the maker's separate utility library, which no registry serves: rejects null
 * arguments with a {@link NullPointerException}.
 */
public final class Reject {

    private Reject() {
        throw new AssertionError("Instantiating utility class");
    }

    public static void ifNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void ifNull(Object... objects) {
        for (Object object : objects) {
            ifNull(object, "Argument must not be null");
        }
    }
}
