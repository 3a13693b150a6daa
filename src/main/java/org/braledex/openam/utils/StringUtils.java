package org.braledex.openam.utils;

/**
 * Helps with checks on strings.
 */
public final class StringUtils {

    private StringUtils() {
        throw new AssertionError("Instantiating utility class");
    }

    /**
     * True when the value is neither null nor empty; ObjectGraphNavigator drops path elements
     * that fail this.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
