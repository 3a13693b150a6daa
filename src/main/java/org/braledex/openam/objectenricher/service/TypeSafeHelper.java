/*
 * Guards mapper calls with type-token checks before the unchecked casts to the mapper's generic
 * types. Mapping requires the mapper's value type to accept the input and the expected result to
 * accept the mapped type; inversion checks the same pair in the other direction.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.exceptions.TypeMismatchException;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

/**
 * Helps with type safe invocations using type tokens.
 */
final class TypeSafeHelper {

    private TypeSafeHelper() {
        throw new AssertionError("Instantiating utility class");
    }

    @SuppressWarnings("unchecked")
    static <T, R> R invokeTypeSafeMapping(ValueMapper<T, R> mapper, Object input, TypeToken<?> actualInputType,
            TypeToken<?> expectedResultType, EnricherContext context) {
        checkForTypeMatching(mapper.getValueType(), actualInputType);
        checkForTypeMatching(expectedResultType, mapper.getMappedType());
        // The cast is unchecked at run time, so the two checks above are what tie the input to the
        // mapper's value type.
        T typedInput = (T) input;
        return mapper.map(typedInput, context);
    }

    @SuppressWarnings("unchecked")
    static <T, R> T invokeTypeSafeInversion(ValueMapper<T, R> mapper, Object input, TypeToken<?> actualInputType,
            TypeToken<?> expectedResultType, EnricherContext context) {
        checkForTypeMatching(mapper.getMappedType(), actualInputType);
        checkForTypeMatching(expectedResultType, mapper.getValueType());
        R typedInput = (R) input;
        return mapper.inverse(typedInput, context);
    }

    static void checkForTypeMatching(TypeToken<?> expectedType, TypeToken<?> actualType) {
        if (expectedType.isSupertypeOf(actualType)) {
            return;
        }
        // Plain subtyping fails between boxed and primitive types, so this fallback accepts them.
        // For example, expected int with actual Integer finds INT, whose isAssignableFrom(Integer)
        // is true, so no exception is thrown.
        boolean primitiveTypeMatch = SupportedPrimitiveType.find(expectedType)
                .map(primitiveType -> primitiveType.isAssignableFrom(actualType))
                .orElse(Boolean.FALSE);
        if (!primitiveTypeMatch) {
            throw new TypeMismatchException(
                    String.format("The expected type %s does not match to the actual type %s", expectedType.toString(),
                            actualType.toString()));
        }
    }
}
