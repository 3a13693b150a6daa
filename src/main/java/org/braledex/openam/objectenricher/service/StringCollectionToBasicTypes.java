/*
 * Converts between the string collection of an attribute and a typed field value. map picks the
 * result by the expected field type: sets and lists get a copy of all values, while a String or
 * supported primitive field gets only the first value. inverse turns a value back into strings.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps from a collection of String values to a more sophisticated supported type. Also converts from the
 * more sophisticated supported type back into a Collection of strings.
 *
 */
final class StringCollectionToBasicTypes {

    private static final TypeToken<Collection<String>> STRING_COLLECTION = new TypeToken<Collection<String>>() {
    };
    private static final TypeToken<Set<String>> STRING_SET = new TypeToken<Set<String>>() {
    };
    private static final TypeToken<List<String>> STRING_LIST = new TypeToken<List<String>>() {
    };

    private StringCollectionToBasicTypes() {
        throw new AssertionError("Instantiating utility class");
    }

    static Object map(Collection<String> values, TypeToken<?> expectedFieldType) {
        if (expectedFieldType.isSubtypeOf(STRING_SET)) {
            return new HashSet<>(values);
        }
        if (expectedFieldType.isSubtypeOf(STRING_LIST)) {
            return new ArrayList<>(values);
        }
        // Only the first element is used, and an empty collection makes iterator().next() throw
        // NoSuchElementException. For example, ["42", "7"] mapped into an int field gives 42.
        String value = values.iterator().next();
        if (expectedFieldType.isSubtypeOf(String.class)) {
            return value;
        } else {
            return SupportedPrimitiveType.find(expectedFieldType)
                    .map(primitive -> primitive.parse(value))
                    .orElseThrow(() -> new IllegalArgumentException("Unsupported parameter type " + expectedFieldType));
        }
    }

    static Collection<String> inverse(Object value, TypeToken<?> actualObjectType) {
        // A string collection is returned as the same instance; any other value becomes a
        // one-element set holding its toString.
        if (actualObjectType.isSubtypeOf(STRING_COLLECTION)) {
            return (Collection<String>) value;
        } else {
            return Collections.singleton(value.toString());
        }
    }

}
