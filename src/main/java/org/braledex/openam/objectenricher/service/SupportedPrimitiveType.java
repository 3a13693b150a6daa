/*
 * Pairs each supported boxed type with its primitive counterpart and a parser from String. A field
 * declared either as Integer or as int therefore resolves to INT and parses with Integer.valueOf.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.util.Optional;
import java.util.function.Function;

/**
 * Convenient class to handle differences between primitive and object classes.
 */
enum SupportedPrimitiveType {
    INT(Integer.class, int.class, Integer::valueOf),
    DOUBLE(Double.class, double.class, Double::valueOf),
    LONG(Long.class, long.class, Long::valueOf),
    BOOLEAN(Boolean.class, boolean.class, Boolean::valueOf);

    private final Class<?> objectType;
    private final Class<?> primitiveType;
    private final Function<String, Object> parseFunction;

    SupportedPrimitiveType(Class<?> objectType, Class<?> primitiveType, Function<String, Object> parseFunction) {
        this.objectType = objectType;
        this.primitiveType = primitiveType;
        this.parseFunction = parseFunction;
    }

    boolean isAssignableFrom(TypeToken<?> otherType) {
        return otherType.isSubtypeOf(objectType) || otherType.isSubtypeOf(primitiveType);
    }

    /**
     * The result is boxed. The Integer, Double and Long parsers throw NumberFormatException on bad
     * text, while Boolean.valueOf yields false for anything other than "true" in any case.
     */
    Object parse(String value) {
        return parseFunction.apply(value);
    }

    /**
     * Returns the first constant in declaration order whose boxed or primitive class is a
     * supertype of the given type, or empty for other types such as String.
     */
    static Optional<SupportedPrimitiveType> find(TypeToken<?> otherType) {
        for (SupportedPrimitiveType primitive : SupportedPrimitiveType.values()) {
            if (primitive.isAssignableFrom(otherType)) {
                return Optional.of(primitive);
            }
        }
        return Optional.empty();
    }
}
