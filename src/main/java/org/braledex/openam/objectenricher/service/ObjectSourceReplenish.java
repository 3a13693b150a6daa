/*
 * Copies values from an annotated target object back into a source object graph. replenish walks
 * every field of the target and its superclasses. Fields marked AttributePath are written into the
 * source field that the navigator finds at the annotation's path, either directly after a type
 * check or through the inverse of the named mapper. Fields marked TraverseObject are followed into
 * their non-null nested object, which is then replenished against the same source. The navigator
 * locates source fields and the creator supplies mapper instances.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.Optional;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.annotations.AttributePath;
import org.braledex.openam.objectenricher.annotations.TraverseObject;
import org.braledex.openam.objectenricher.mapper.NoOpObjectMapper;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.util.Pair;

/**
 * Updates the source object with values from the target object.
 */
final class ObjectSourceReplenish {

    private final ObjectGraphNavigator objectGraphNavigator;
    private final ObjectCreator objectCreator;

    ObjectSourceReplenish(ObjectGraphNavigator objectGraphNavigator, ObjectCreator objectCreator) {
        this.objectGraphNavigator = objectGraphNavigator;
        this.objectCreator = objectCreator;
    }

    /**
     * Updates the {@code staleSource} with the changes to {@code latestTarget}.
     * @param staleSource the source to be updated with values from target.
     * @param latestTarget the target that contains the latest values needed by the source.
     * @param context the context to use.
     * @param <T> the type of the target.
     */
    <T> void replenish(Object staleSource, T latestTarget, EnricherContext context) {
        ReflectionHelper.inspectFields(latestTarget,
                field -> inspectAndUpdateSource(field, staleSource, latestTarget, context));
    }

    /**
     * AttributePath is checked first, so a field carrying both annotations is treated only as a
     * path field, and fields with neither are ignored. Passing false means a null nested object is
     * skipped rather than created.
     */
    private void inspectAndUpdateSource(Field field, Object staleSource, Object latestTarget, EnricherContext context) {
        if (field.isAnnotationPresent(AttributePath.class)) {
            AttributePath attributePath = field.getAnnotation(AttributePath.class);
            replenishSource(attributePath, field, staleSource, latestTarget, context);
        } else if (field.isAnnotationPresent(TraverseObject.class)) {
            ReflectionHelper.consumeFieldValue(field, latestTarget, false,
                    traversedObject -> replenish(staleSource, traversedObject, context));
        }
    }

    private void replenishSource(AttributePath attributePath, Field field, Object staleSource, Object latestTarget,
            EnricherContext context) {
        Object latestFieldValue = ReflectionHelper.getFieldValue(field, latestTarget);
        // A null target value never overwrites the source. It only fails when the annotation marks
        // it required; otherwise the source keeps its current value.
        if (latestFieldValue == null) {
            if (attributePath.required()) {
                throw new IllegalArgumentException(
                        String.format("Required attribute for field %s has not be set on %s",
                                field.getName(), latestTarget.getClass().getName()));
            }
            return;
        }
        String path = attributePath.value();
        Optional<Pair<Field, Object>> staleSourceField = objectGraphNavigator.findField(staleSource, path);
        if (!staleSourceField.isPresent()) {
            throw new UnsupportedOperationException("Handling of source object creation not implemented");
        }
        Field staleField = staleSourceField.get().getFirst();
        Object containingObject = staleSourceField.get().getSecond();
        TypeToken<?> actualObjectType = TypeToken.of(field.getGenericType());
        TypeToken<?> expectedFieldType = TypeToken.of(staleField.getGenericType());
        // NoOpObjectMapper as the mapper means no conversion. The target field's declared type
        // must fit the source field's type, including boxed and primitive pairs such as Integer
        // into int, before the value is copied as is.
        if (attributePath.mapper() == NoOpObjectMapper.class) {
            TypeSafeHelper.checkForTypeMatching(expectedFieldType, actualObjectType);
            ReflectionHelper.setField(staleField, latestFieldValue, containingObject);
        } else {
            // The source's current value and field type are wrapped into the context so mappers
            // such as ReadOnlyValueMapper can return the existing value from inverse. The
            // reassignment only changes this call's local context.
            Object currentValue = ReflectionHelper.getFieldValue(staleField, containingObject);
            context = new CurrentSourceContext(context, currentValue, expectedFieldType);
            ValueMapper<?, ?> mapper = objectCreator.get(attributePath.mapper());
            Object mappedValue =
                    TypeSafeHelper.invokeTypeSafeInversion(mapper, latestFieldValue, actualObjectType, expectedFieldType,
                    context);
            ReflectionHelper.setField(staleField, mappedValue, containingObject);
        }
    }

}
